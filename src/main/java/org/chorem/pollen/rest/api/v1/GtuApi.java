/*
 * Serves the terms of use from gtu.json, which is read once when the class loads, and records
 * which version a signed-in user accepted. The last entry of the file counts as the latest
 * version: isGtu compares it with the user's gtuVersion, and the validate endpoints store it on
 * the user.
 */
package org.chorem.pollen.rest.api.v1;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.User;

/** Terms of use: their versions and texts are in {@code gtu.json}, oldest first. */
@Path("/v1/gtu")
@Produces(MediaType.APPLICATION_JSON)
public class GtuApi {
    /**
     * Loaded in the static initializer, so a missing or unreadable resource makes the class fail
     * to initialize rather than failing a single request.
     */
    private static final List<Map<String, String>> GTUS = load();

    @Inject
    Session session;

    private static List<Map<String, String>> load() {
        try (InputStream in = GtuApi.class.getResourceAsStream("/gtu.json")) {
            return new ObjectMapper().readValue(in, new TypeReference<List<Map<String, String>>>() { });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String latestVersion() {
        // The file is oldest first, so the last element is the latest; an empty file would make
        // this throw.
        return GTUS.get(GTUS.size() - 1).get("version");
    }

    @GET
    public List<Map<String, String>> getGtus() {
        // Lists only version and date, without the texts; Map.of throws if either key is missing
        // from an entry.
        return GTUS.stream().map(gtu -> Map.of("version", gtu.get("version"), "date", gtu.get("date"))).toList();
    }

    @GET
    @Path("{version}")
    public Map<String, String> getGtu(@PathParam("version") String version) {
        return GTUS.stream().filter(gtu -> gtu.get("version").equals(version)).findFirst()
                .orElseThrow(() -> Store.error(404, "unknown version " + version));
    }

    @GET
    @Path("validated")
    public Map<String, Boolean> isGtu() {
        // Any stored version other than the latest, including none, counts as not validated, so a
        // new file entry asks every user again.
        return Map.of("validated", latestVersion().equals(session.requireUser().gtuVersion));
    }

    @POST
    @Path("validate")
    public User validateGtuPost() {
        User user = session.requireUser();
        // The latest version is set on the user object itself, and the PUT endpoint reuses this
        // method.
        user.gtuVersion = latestVersion();
        return user;
    }

    @PUT
    @Path("validate")
    public User validateGtuPut() {
        return validateGtuPost();
    }
}
