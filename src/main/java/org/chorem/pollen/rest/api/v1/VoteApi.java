package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.time.Instant;
import java.util.Map;
import org.chorem.pollen.rest.api.PaginationParameter;
import org.chorem.pollen.rest.api.Poll;
import org.chorem.pollen.rest.api.Polls;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.User;
import org.chorem.pollen.rest.api.Vote;
import org.chorem.pollen.rest.api.VoteCountingType;

@Path("/v1/polls/{pollId}/questions/{questionId}/votes")
@Produces(MediaType.APPLICATION_JSON)
public class VoteApi {
    @Inject
    Store store;
    @Inject
    Session session;
    @Inject
    Polls polls;

    @POST
    public Response addVote(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @QueryParam("permission") String permission, Vote vote) {
        Poll poll = Store.get(store.polls, pollId);
        User user = session.user();
        vote.id = Store.newId();
        vote.pollId = pollId;
        vote.questionId = questionId;
        vote.userId = user == null ? null : user.id;
        vote.memberId = null;
        vote.voterName = PollApi.blank(vote.voterName) && user != null ? user.name : vote.voterName;
        vote.createDate = Instant.now();
        check(poll, questionId, vote.values);
        checkVoter(poll, vote, permission);
        store.votes.put(vote.id, vote);
        return store.created(vote.id, vote);
    }

    /**
     * Who may vote on that poll. FREE: anyone, with a voterName. The RESTRICTED and GROUP rules (a member's
     * permission token that sets vote.memberId, one vote per member and question, else 409) belong here.
     */
    void checkVoter(Poll poll, Vote vote, String permission) {
        if (PollApi.blank(vote.voterName)) {
            throw Store.error(400, "voterName is required");
        }
    }

    /** The poll takes votes now (else 403), and the values follow the question's type (else 400). */
    private void check(Poll poll, String questionId, Map<String, Integer> values) {
        Instant now = Instant.now();
        if (poll.closed || poll.beginDate != null && now.isBefore(poll.beginDate)
                || poll.endDate != null && now.isAfter(poll.endDate)) {
            throw Store.error(403, "the poll takes no votes now");
        }
        Poll.Question question = poll.question(questionId);
        VoteCountingType.of(question.voteCountingType).check(question, values);
    }

    @GET
    public Map<String, Object> getVotes(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @QueryParam("pagination") PaginationParameter pagination) {
        Store.get(store.polls, pollId).question(questionId);
        return PaginationParameter.page(polls.votes(questionId), pagination);
    }

    @GET
    @Path("{voteId}")
    public Vote getVote(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("voteId") String voteId) {
        return vote(Store.get(store.polls, pollId), questionId, voteId);
    }

    @POST
    @Path("{voteId}")
    public Vote editVotePost(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("voteId") String voteId, @QueryParam("permission") String permission, Vote changes) {
        return edit(pollId, questionId, voteId, permission, changes);
    }

    @PUT
    @Path("{voteId}")
    public Vote editVotePut(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("voteId") String voteId, @QueryParam("permission") String permission, Vote changes) {
        return edit(pollId, questionId, voteId, permission, changes);
    }

    private Vote edit(String pollId, String questionId, String voteId, String permission, Vote changes) {
        Poll poll = Store.get(store.polls, pollId);
        Vote vote = author(poll, questionId, voteId, permission);
        check(poll, questionId, changes.values);
        vote.values = changes.values;
        vote.voterName = PollApi.blank(changes.voterName) ? vote.voterName : changes.voterName;
        return vote;
    }

    @DELETE
    @Path("{voteId}")
    public void deleteVote(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("voteId") String voteId, @QueryParam("permission") String permission) {
        store.votes.remove(author(Store.get(store.polls, pollId), questionId, voteId, permission).id);
    }

    /** The vote of that id on that question (404) when the request is its author (403). */
    private Vote author(Poll poll, String questionId, String voteId, String permission) {
        Vote vote = vote(poll, questionId, voteId);
        session.requireAuthor(poll, vote.id, vote.userId, permission);
        return vote;
    }

    /** The vote of that id on that question of the poll, or a 404 answer. */
    private Vote vote(Poll poll, String questionId, String voteId) {
        Vote vote = Store.get(store.votes, voteId);
        if (!vote.questionId.equals(poll.question(questionId).id)) {
            throw Store.error(404, "unknown vote " + voteId);
        }
        return vote;
    }
}
