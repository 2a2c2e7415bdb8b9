/*
 * Exposes the choices of one question of a poll. Reading needs no permission, while edits and
 * deletions go through Session.requirePollAdmin, so they need the poll's permission token, its
 * connected owner or the administrator. Choices are changed in place inside the stored poll, and
 * POST and PUT edit alike.
 */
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
import java.util.List;
import org.chorem.pollen.rest.api.Poll;
import org.chorem.pollen.rest.api.Polls;
import org.chorem.pollen.rest.api.Resources;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.Store;

@Path("/v1/polls/{pollId}/questions/{questionId}/choices")
@Produces(MediaType.APPLICATION_JSON)
public class ChoiceApi {
    @Inject
    Store store;
    @Inject
    Session session;
    @Inject
    Polls polls;
    @Inject
    Resources resources;

    @GET
    public List<Poll.Choice> getChoices(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId) {
        return Store.get(store.polls, pollId).question(questionId).choices;
    }

    @GET
    @Path("{choiceId}")
    public Poll.Choice getChoice(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("choiceId") String choiceId) {
        return Store.get(store.polls, pollId).question(questionId).choice(choiceId);
    }

    @POST
    @Path("{choiceId}")
    public Poll.Choice editChoicePost(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("choiceId") String choiceId, @QueryParam("permission") String permission, Poll.Choice changes) {
        return edit(pollId, questionId, choiceId, permission, changes);
    }

    @PUT
    @Path("{choiceId}")
    public Poll.Choice editChoicePut(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("choiceId") String choiceId, @QueryParam("permission") String permission, Poll.Choice changes) {
        return edit(pollId, questionId, choiceId, permission, changes);
    }

    private Poll.Choice edit(String pollId, String questionId, String choiceId, String permission, Poll.Choice changes) {
        // Permission is checked on the poll before the question and choice are looked up.
        Poll.Choice choice = session.requirePollAdmin(pollId, permission).question(questionId).choice(choiceId);
        // checkChoice runs on the body before any field of the stored choice is assigned.
        resources.checkChoice(changes);
        // Each of the four fields takes the body's value, even an empty one, so an edit must send
        // all four.
        choice.name = changes.name;
        choice.description = changes.description;
        choice.choiceType = changes.choiceType;
        choice.resourceId = changes.resourceId;
        return choice;
    }

    @DELETE
    @Path("{choiceId}")
    public void deleteChoice(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("choiceId") String choiceId, @QueryParam("permission") String permission) {
        Poll poll = session.requirePollAdmin(pollId, permission);
        Poll.Question question = poll.question(questionId);
        // The choice is fetched before removal, so an unknown id fails in choice(choiceId) and
        // nothing is removed; polls.prune then runs on the whole poll.
        question.choices.remove(question.choice(choiceId));
        polls.prune(poll);
    }
}
