/*
 * Stores and serves uploaded files, kept with their bytes in the store's resources map. create
 * validates and records a resource, and upload reads a multipart file and passes it to create.
 * content answers the raw bytes. preview decodes an image and re-encodes a scaled copy as PNG.
 */
package org.chorem.pollen.rest.api;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import javax.imageio.ImageIO;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.resteasy.reactive.multipart.FileUpload;

/** Uploaded files: storing them, answering their bytes and PNG previews (used by v1 and v2). */
@ApplicationScoped
public class Resources {
    @Inject
    Store store;
    /**
     * An inclusive upper bound in bytes: content of exactly maxSize bytes is accepted.
     */
    @ConfigProperty(name = "pollen.resource.max-size")
    long maxSize;

    /** Stores a resource; 400 without a name or content, 413 above {@code pollen.resource.max-size}. */
    public Resource create(String name, String contentType, byte[] content, String ownerId) {
        // Checked before the size, so missing content gives 400, never 413.
        if (name == null || name.isBlank() || content == null) {
            throw Store.error(400, "name and content required");
        }
        if (content.length > maxSize) {
            throw Store.error(413, "resource larger than " + maxSize + " bytes");
        }
        Resource resource = new Resource();
        resource.id = Store.newId();
        resource.name = name;
        resource.contentType = contentType == null || contentType.isBlank() ? "application/octet-stream" : contentType;
        try {
            // Called only to validate: MediaType.valueOf throws IllegalArgumentException on
            // malformed text, and this happens before the put, so nothing is stored on failure.
            MediaType.valueOf(resource.contentType);
        } catch (IllegalArgumentException e) {
            throw Store.error(400, "malformed contentType " + contentType);
        }
        resource.size = content.length;
        resource.content = content;
        resource.ownerId = ownerId;
        resource.createDate = Instant.now();
        store.resources.put(resource.id, resource);
        return resource;
    }

    /** A choice of type RESOURCE names an existing resource; else 400. */
    public void checkChoice(Poll.Choice choice) {
        // Other choice types pass unchecked; for RESOURCE, the id must be in the map at call time.
        if ("RESOURCE".equals(choice.choiceType)
                && (choice.resourceId == null || !store.resources.containsKey(choice.resourceId))) {
            throw Store.error(400, "a RESOURCE choice needs an existing resourceId");
        }
    }

    /** Stores the multipart field {@code file}. */
    public Response upload(FileUpload file, String ownerId) throws IOException {
        if (file == null) {
            throw Store.error(400, "file required");
        }
        // Reads the whole upload into memory before create applies the size limit.
        byte[] content = Files.readAllBytes(file.uploadedFile());
        // The client's file name becomes the resource name, so a blank one still gets 400 from
        // create.
        return Response.status(201).entity(create(file.fileName(), file.contentType(), content, ownerId)).build();
    }

    /** The bytes with their content type, as an attachment with the file name when asked. */
    public Response content(String resourceId, boolean attachment) {
        Resource resource = Store.get(store.resources, resourceId);
        Response.ResponseBuilder answer = Response.ok(resource.content, resource.contentType);
        if (attachment) {
            // CR, LF, double quote and backslash become underscores so the name cannot close the
            // quoted value or the header: a"b.txt gives a_b.txt.
            answer.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\""
                    + resource.name.replaceAll("[\\r\\n\"\\\\]", "_") + "\"");
        }
        return answer.build();
    }

    /** A PNG of the image scaled to fit size x size (never enlarged); 415 when it is not an image. */
    public Response preview(String resourceId, int size) throws IOException {
        Resource resource = Store.get(store.resources, resourceId);
        BufferedImage image;
        try {
            // ImageIO.read returns null for a format it has no reader for; a read error is treated
            // the same way, and both end in 415.
            image = ImageIO.read(new ByteArrayInputStream(resource.content));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            throw Store.error(415, "not an image");
        }
        // The smaller ratio wins, capped at 1: an 800x400 image at size 100 scales by 0.125 to
        // 100x50, while a 50x20 image keeps its size.
        double scale = Math.min(1.0, Math.min((double) size / image.getWidth(), (double) size / image.getHeight()));
        // At least one pixel per side: at size 100, a 1000x1 image's height rounds to 0 and is
        // raised to 1, and a size of zero or less gives 1x1.
        int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        // ARGB keeps the source's transparency in the PNG.
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", png);
        return Response.ok(png.toByteArray(), "image/png").build();
    }
}
