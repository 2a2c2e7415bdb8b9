package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import org.chorem.pollen.rest.api.Poll;
import org.chorem.pollen.rest.api.Polls;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.VoteCountingType;

@Path("/v1/polls/{pollId}/questions/{questionId}/result")
@Produces(MediaType.APPLICATION_JSON)
public class VoteCountingApi {
    @Inject
    Store store;
    @Inject
    Polls polls;

    /** The count of all the question's votes (a GROUP poll's weighted sum over its voter lists comes with them). */
    @GET
    public VoteCountingType.Result getMainResult(@PathParam("pollId") String pollId,
            @PathParam("questionId") String questionId) {
        Poll.Question question = Store.get(store.polls, pollId).question(questionId);
        return VoteCountingType.of(question.voteCountingType).count(question, polls.votes(questionId));
    }
}
