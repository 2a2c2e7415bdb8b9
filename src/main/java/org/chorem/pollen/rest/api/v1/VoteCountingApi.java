/*
 * Computes a question's results with the question's VoteCountingType. Non-GROUP polls count all
 * the question's votes at once. GROUP polls count each voter list's members' votes separately,
 * scale those scores by the list weight, and sum them before building the result. A single list's
 * result counts only that list's members' votes.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.chorem.pollen.rest.api.Poll;
import org.chorem.pollen.rest.api.Polls;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.Vote;
import org.chorem.pollen.rest.api.VoteCountingType;
import org.chorem.pollen.rest.api.VoterList;

@Path("/v1/polls/{pollId}/questions/{questionId}/result")
@Produces(MediaType.APPLICATION_JSON)
public class VoteCountingApi {
    @Inject
    Store store;
    @Inject
    Polls polls;

    /** The count of all the question's votes; for a GROUP poll, the sum over its voter lists of their weighted scores. */
    @GET
    public VoteCountingType.Result getMainResult(@PathParam("pollId") String pollId,
            @PathParam("questionId") String questionId) {
        Poll poll = Store.get(store.polls, pollId);
        Poll.Question question = poll.question(questionId);
        VoteCountingType type = VoteCountingType.of(question.voteCountingType);
        if (!poll.pollType.equals("GROUP")) {
            return type.count(question, polls.votes(questionId));
        }
        Map<String, Double> scores = new HashMap<>();
        // For example, choice A scoring 3 in a list of weight 2 and 1 in a list of weight 0.5 ends
        // at 6.5. voteCount adds up each list's vote count.
        int voteCount = 0;
        for (VoterList list : polls.voterLists(pollId)) {
            List<Vote> votes = votes(list, questionId);
            // merge with Double::sum adds a list's weighted score to what earlier lists gave that
            // choice.
            type.scores(question, votes).forEach((choiceId, score) -> scores.merge(choiceId, score * list.weight, Double::sum));
            voteCount += votes.size();
        }
        return type.result(question, scores, voteCount);
    }

    /** The count of the votes of that voter list's members. */
    @GET
    @Path("{voterListId}")
    public VoteCountingType.Result getGroupResult(@PathParam("pollId") String pollId,
            @PathParam("questionId") String questionId, @PathParam("voterListId") String voterListId) {
        Poll.Question question = Store.get(store.polls, pollId).question(questionId);
        return VoteCountingType.of(question.voteCountingType).count(question,
                votes(polls.voterList(pollId, voterListId), questionId));
    }

    private List<Vote> votes(VoterList list, String questionId) {
        // Keeps the question's votes whose memberId is one of the list's member ids, so votes
        // without a member are left out.
        return polls.votes(questionId).stream()
                .filter(vote -> list.members.stream().anyMatch(member -> member.id.equals(vote.memberId))).toList();
    }
}
