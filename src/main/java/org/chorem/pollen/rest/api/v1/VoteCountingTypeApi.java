/*
 * Lists every vote counting type and describes one by id, each as the string map built by its
 * describe method.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.VoteCountingType;

@Path("/v1/voteCountingTypes")
@Produces(MediaType.APPLICATION_JSON)
public class VoteCountingTypeApi {

    @GET
    public List<Map<String, String>> getVoteCountingTypes() {
        return Arrays.stream(VoteCountingType.values()).map(VoteCountingType::describe).toList();
    }

    @GET
    @Path("{id}")
    public Map<String, String> getVoteCountingType(@PathParam("id") String id) {
        VoteCountingType type = VoteCountingType.of(id);
        // A null from VoteCountingType.of answers 404.
        if (type == null) {
            throw Store.error(404, "unknown vote counting type " + id);
        }
        return type.describe();
    }
}
