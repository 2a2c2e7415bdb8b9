/*
 * Declares GET /v2/polls, which takes no parameters and answers a JSON list of polls.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.List;
import org.chorem.pollen.rest.api.Poll;

@Path("/v2/polls")
@Produces(MediaType.APPLICATION_JSON)
public interface PollApi {

    @GET
    List<Poll> getPolls();
}
