/*
 * Serves uploaded files under /v1/resources. Uploads, either multipart or a JSON body with base64
 * content, go to Resources with the connected user's id as owner, or a null owner when nobody is
 * connected. Reads go back through Resources as inline content, as a download, or as a preview of
 * a given size, while metadata is read straight from the store's resources map. Deletion removes
 * the map entry only after an ownership check.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.io.IOException;
import org.chorem.pollen.rest.api.Resource;
import org.chorem.pollen.rest.api.Resources;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.User;
import org.jboss.resteasy.reactive.RestForm;
import org.jboss.resteasy.reactive.multipart.FileUpload;

@Path("/v1/resources")
@Produces(MediaType.APPLICATION_JSON)
public class PollenResourceApi {
    @Inject
    Store store;
    @Inject
    Session session;
    @Inject
    Resources resources;

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public Response createResource(@RestForm("file") FileUpload file) throws IOException {
        // ownerId() gives null for an anonymous request, so the upload is then passed on with no
        // owner.
        return resources.upload(file, ownerId());
    }

    @POST
    @Path("/base64")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response createResource64(Resource body) {
        // Only the body's name, content type and content are used. The owner always comes from the
        // session, never from the body. The answer is 201 with the resource Resources built.
        Resource resource = resources.create(body.name, body.contentType, body.content, ownerId());
        return Response.status(201).entity(resource).build();
    }

    @GET
    @Path("/{resourceId}")
    @Produces(MediaType.WILDCARD)
    public Response getResource(@PathParam("resourceId") String resourceId) {
        // false is the flag that getDownloadResource sets to true; both routes share
        // Resources.content.
        return resources.content(resourceId, false);
    }

    @GET
    @Path("/{resourceId}/meta")
    public Resource getMetaResource(@PathParam("resourceId") String resourceId) {
        return Store.get(store.resources, resourceId);
    }

    @GET
    @Path("/{resourceId}/download")
    @Produces(MediaType.WILDCARD)
    public Response getDownloadResource(@PathParam("resourceId") String resourceId) {
        return resources.content(resourceId, true);
    }

    @GET
    @Path("/{resourceId}/preview")
    @Produces(MediaType.WILDCARD)
    public Response getPreviewResource(@PathParam("resourceId") String resourceId,
            @QueryParam("size") @DefaultValue("200") int size) throws IOException {
        // A request without a size parameter gets a preview of size 200.
        return resources.preview(resourceId, size);
    }

    @DELETE
    @Path("/{resourceId}")
    public void deleteResource(@PathParam("resourceId") String resourceId) {
        Resource resource = Store.get(store.resources, resourceId);
        // A resource with no owner skips the check. An owned one needs a connected user whose id
        // equals the owner id, else 403. requireUser is only reached for owned resources, because
        // the null test comes first.
        if (resource.ownerId != null && !resource.ownerId.equals(session.requireUser().id)) {
            throw Store.error(403, "not the owner of this resource");
        }
        store.resources.remove(resourceId);
    }

    private String ownerId() {
        // session.user() is null when nobody is connected, and the owner id then becomes null
        // instead of failing.
        User user = session.user();
        return user == null ? null : user.id;
    }
}
