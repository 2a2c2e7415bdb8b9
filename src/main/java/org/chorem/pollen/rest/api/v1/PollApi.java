/*
 * Serves /v1/polls: creating, reading, listing, editing, deleting, cloning and exporting polls, an
 * Atom feed, closing and reopening, owner assignment and adding choices. Admin actions call
 * session.requirePollAdmin with the pollId and the permission query parameter, and most answers
 * pass through show, which adds the permission only for an admin. New and edited polls pass check
 * for their fields and identify for question and choice ids. A deletion, or a change of a
 * question's counting type, also removes the related entries from the store's maps.
 */
package org.chorem.pollen.rest.api.v1;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.chorem.pollen.rest.api.Mailer;
import org.chorem.pollen.rest.api.PaginationParameter;
import org.chorem.pollen.rest.api.Poll;
import org.chorem.pollen.rest.api.Polls;
import org.chorem.pollen.rest.api.Resources;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.User;
import org.chorem.pollen.rest.api.VoteCountingType;

@Path("/v1/polls")
@Produces(MediaType.APPLICATION_JSON)
public class PollApi {
    @Inject
    Store store;
    @Inject
    Session session;
    @Inject
    Polls polls;
    @Inject
    ObjectMapper mapper;
    @Inject
    Resources resources;

    @POST
    public Response createPoll(Poll poll) {
        User user = session.user();
        // A signed-in user needs nothing more; an anonymous creator must give a name and a
        // well-formed email instead.
        if (user == null && (blank(poll.creatorName) || !Mailer.isEmail(poll.creatorEmail))) {
            throw Store.error(400, "creatorName and a valid creatorEmail are required");
        }
        // Any ownerId from the body is overwritten, so the owner is the signed-in user or nobody.
        poll.ownerId = user == null ? null : user.id;
        check(poll);
        return add(poll);
    }

    @GET
    @Path("{pollId}")
    public ObjectNode getPoll(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        // Anyone may read a poll; the permission only decides whether the answer includes it.
        return show(Store.get(store.polls, pollId), permission);
    }

    @GET
    public Map<String, Object> getPolls(@QueryParam("filter") String filter, @QueryParam("search") String search,
            @QueryParam("pagination") PaginationParameter pagination) {
        // Requires a signed-in user; filter and search go to polls.of, and PaginationParameter
        // pages its result.
        return PaginationParameter.page(polls.of(session.requireUser(), filter, search), pagination);
    }

    @POST
    @Path("{pollId}")
    public ObjectNode editPollPost(@PathParam("pollId") String pollId, @QueryParam("permission") String permission,
            Poll changes) {
        return edit(pollId, permission, changes);
    }

    @PUT
    @Path("{pollId}")
    public ObjectNode editPollPut(@PathParam("pollId") String pollId, @QueryParam("permission") String permission,
            Poll changes) {
        return edit(pollId, permission, changes);
    }

    private ObjectNode edit(String pollId, String permission, Poll changes) {
        // The admin check runs before validation, so a caller who is not an admin gets that error
        // before any 400 about the body.
        Poll poll = session.requirePollAdmin(pollId, permission);
        check(changes);
        // Collects the poll's current question and choice ids; a change keeps an id only if the
        // poll had it, and ids that are new or repeated get fresh ones.
        identify(changes, poll.questions.stream().flatMap(question -> Stream.concat(Stream.of(question.id),
                question.choices.stream().map(choice -> choice.id))).collect(Collectors.toCollection(HashSet::new)));
        poll.title = changes.title;
        poll.description = changes.description;
        poll.beginDate = changes.beginDate;
        poll.endDate = changes.endDate;
        poll.pollType = changes.pollType;
        // Runs before poll.questions is replaced, while the old counting types can still be
        // compared: a question kept by id whose voteCountingType changed loses all its votes,
        // while one that keeps its type or is dropped from the poll is left alone by this step.
        poll.questions.stream().filter(old -> changes.questions.stream().anyMatch(question -> question.id.equals(old.id)
                && !question.voteCountingType.equals(old.voteCountingType)))
                .forEach(old -> store.votes.values().removeIf(vote -> vote.questionId.equals(old.id)));
        poll.questions = changes.questions;
        // prune is handed the poll only once the new questions are in place.
        polls.prune(poll);
        return show(poll, permission);
    }

    @DELETE
    @Path("{pollId}")
    public void deletePoll(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        session.requirePollAdmin(pollId, permission);
        // After the admin check, every vote, comment, voter list and report tied to pollId is
        // removed along with the poll.
        store.polls.remove(pollId);
        store.votes.values().removeIf(vote -> pollId.equals(vote.pollId));
        store.comments.values().removeIf(comment -> pollId.equals(comment.pollId));
        store.voterLists.values().removeIf(voterList -> pollId.equals(voterList.pollId));
        store.reports.values().removeIf(report -> pollId.equals(report.pollId));
    }

    @POST
    @Path("{pollId}/clone")
    public Response clonePoll(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        // Jackson's convertValue builds a separate Poll from the admin-checked one, and add then
        // gives it new ids, reopens it and sets a new date; votes and comments are not copied.
        return add(mapper.convertValue(session.requirePollAdmin(pollId, permission), Poll.class));
    }

    @GET
    @Path("{pollId}/export")
    public Response exportPoll(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        // Bundles the poll with its votes, comments and voter lists; the Content-Disposition
        // header makes browsers save it as poll-<id>.json.
        Map<String, Object> export = Map.of("poll", session.requirePollAdmin(pollId, permission),
                "votes", store.votes.values().stream().filter(vote -> pollId.equals(vote.pollId)).toList(),
                "comments", store.comments.values().stream().filter(comment -> pollId.equals(comment.pollId)).toList(),
                "voterLists", polls.voterLists(pollId));
        return Response.ok(export).header("Content-Disposition", "attachment; filename=\"poll-" + pollId + ".json\"")
                .build();
    }

    /**
     * One feed item, made from either a vote or a comment.
     */
    private record Entry(String id, String title, String text, Instant date) {
    }

    @GET
    @Path("{pollId}/feed")
    @Produces("application/atom+xml")
    public String getFeedForPoll(@PathParam("pollId") String pollId) {
        Poll poll = Store.get(store.polls, pollId);
        // Votes and comments of the poll are merged and sorted newest first; vote entries carry an
        // empty text.
        List<Entry> entries = Stream.concat(
                store.votes.values().stream().filter(vote -> pollId.equals(vote.pollId))
                        .map(vote -> new Entry(vote.id, "Vote of " + vote.voterName, "", vote.createDate)),
                store.comments.values().stream().filter(comment -> pollId.equals(comment.pollId))
                        .map(comment -> new Entry(comment.id, "Comment of " + comment.authorName, comment.text,
                                comment.createDate)))
                .sorted(Comparator.comparing(Entry::date).reversed()).toList();
        // The feed's updated time is the newest entry's date, or the poll's creation date when
        // there are no entries; Instant prints as ISO-8601 in UTC, the form Atom uses.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\">\n<id>urn:uuid:" + poll.id + "</id>\n<title>"
                + escape(poll.title) + "</title>\n<updated>" + (entries.isEmpty() ? poll.createDate : entries.get(0).date)
                + "</updated>\n<author><name>" + escape(poll.creatorName) + "</name></author>\n");
        for (Entry entry : entries) {
            xml.append("<entry><id>urn:uuid:").append(entry.id).append("</id><title>").append(escape(entry.title))
                    .append("</title><updated>").append(entry.date).append("</updated><content>")
                    .append(escape(entry.text)).append("</content></entry>\n");
        }
        return xml.append("</feed>\n").toString();
    }

    /**
     * Escapes the three characters that break XML text content; null becomes empty so that a
     * missing title or name still gives well-formed XML.
     */
    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The member addresses of the poll's voter lists that are malformed or that the SMTP server refused. */
    @GET
    @Path("{pollId}/invalidEmails")
    public List<String> getInvalidEmails(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        session.requirePollAdmin(pollId, permission);
        // Takes the addresses of every voter list of the poll, keeps those that are malformed or
        // recorded in store.invalidEmails, and answers each address once.
        return polls.members(pollId).stream().map(member -> member.email)
                .filter(email -> !Mailer.isEmail(email) || store.invalidEmails.contains(email)).distinct().toList();
    }

    @PUT
    @Path("{pollId}/assign")
    public ObjectNode assignPoll(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        // The caller must be signed in and also administer the poll, which then becomes owned by
        // that user.
        User user = session.requireUser();
        Poll poll = session.requirePollAdmin(pollId, permission);
        poll.ownerId = user.id;
        return show(poll, permission);
    }

    @PUT
    @Path("{pollId}/close")
    public ObjectNode closePoll(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        return setClosed(pollId, permission, true);
    }

    @PUT
    @Path("{pollId}/reopen")
    public ObjectNode reopenPoll(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        return setClosed(pollId, permission, false);
    }

    /**
     * Close and reopen only set the closed flag and answer the poll.
     */
    private ObjectNode setClosed(String pollId, String permission, boolean closed) {
        Poll poll = session.requirePollAdmin(pollId, permission);
        poll.closed = closed;
        return show(poll, permission);
    }

    @POST
    @Path("{pollId}/questions/{questionId}/choices")
    public Response addChoice(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @QueryParam("permission") String permission, Poll.Choice choice) {
        // The question is looked up in the admin-checked poll; the choice is validated, then gets
        // a fresh id whatever id it came with.
        Poll.Question question = session.requirePollAdmin(pollId, permission).question(questionId);
        resources.checkChoice(choice);
        choice.id = Store.newId();
        question.choices.add(choice);
        return Response.status(201).entity(choice).build();
    }

    /** Stores a new poll (open, with new ids) and answers it with its new permission. */
    private Response add(Poll poll) {
        // Whatever id, closed state or date the body carried is replaced; identify with an empty
        // set gives every question and choice a new id.
        poll.id = Store.newId();
        poll.closed = false;
        poll.createDate = Instant.now();
        identify(poll, Collections.emptySet());
        store.polls.put(poll.id, poll);
        return store.created(poll.id, poll);
    }

    /** The poll, with its permission for its admin. */
    private ObjectNode show(Poll poll, String permission) {
        // store.permissions holds the permission by poll id, and only an admin gets it back;
        // others get the poll serialized as it is.
        return session.isPollAdmin(poll, permission) ? store.withPermission(poll, store.permissions.get(poll.id))
                : mapper.valueToTree(poll);
    }

    /** A poll needs a title, a known type, a question, a known counting type per question, valid choices; else 400. */
    private void check(Poll poll) {
        // String.valueOf turns a null pollType into the text "null", which fails the list check
        // instead of throwing; an empty question list or an unknown counting type on any question
        // also answers 400.
        if (blank(poll.title) || !List.of("FREE", "RESTRICTED", "GROUP").contains(String.valueOf(poll.pollType))
                || poll.questions.isEmpty() || poll.questions.stream()
                .anyMatch(question -> VoteCountingType.of(question.voteCountingType) == null)) {
            throw Store.error(400, "a title, a known pollType and questions with a known voteCountingType are needed");
        }
        // Choices are checked one by one through resources.checkChoice, after the poll-level
        // rules.
        poll.questions.forEach(question -> question.choices.forEach(resources::checkChoice));
    }

    /** Gives a new id to each question and choice whose id is not among those known ones, or was used already. */
    private static void identify(Poll poll, Set<String> known) {
        for (Poll.Question question : poll.questions) {
            // The set is consumed: remove returns true only the first time an id is found, so with
            // known {q1} two questions both given q1 become q1 and a new id; add passes an empty
            // set, so every id there is new.
            question.id = known.remove(question.id) ? question.id : Store.newId();
            question.choices.forEach(choice -> choice.id = known.remove(choice.id) ? choice.id : Store.newId());
        }
    }

    /**
     * Null and whitespace-only text both count as blank; package-visible so other classes of this
     * package can call it.
     */
    static boolean blank(String text) {
        return text == null || text.isBlank();
    }
}
