/*
 * Comment handling shared by the endpoint classes, over the store's comments map. Each operation
 * first resolves the poll, and the question when questionId is non-null. A comment then matches
 * only when both its pollId and questionId equal those given, so poll-level comments (questionId
 * null) and question comments never mix. Edits and deletes go through requireAuthor, which hands
 * the author check to Session.
 */
package org.chorem.pollen.rest.api;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.core.Response;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/** The comments of a poll (questionId null) or of one of its questions, shared by the v1 and v2 endpoints. */
@ApplicationScoped
public class Comments {
    @Inject
    Store store;
    @Inject
    Session session;

    /** The poll of that id, after checking that it has that question when questionId is set (404). */
    Poll poll(String pollId, String questionId) {
        Poll poll = Store.get(store.polls, pollId);
        if (questionId != null) {
            // Poll.question throws 404 when the poll has no such question.
            poll.question(questionId);
        }
        return poll;
    }

    public List<Comment> list(String pollId, String questionId) {
        poll(pollId, questionId);
        // Scans all comments and orders them oldest first by createDate.
        return store.comments.values().stream()
                .filter(comment -> comment.pollId.equals(pollId) && Objects.equals(comment.questionId, questionId))
                .sorted(Comparator.comparing(comment -> comment.createDate)).toList();
    }

    public Comment get(String pollId, String questionId, String commentId) {
        poll(pollId, questionId);
        Comment comment = Store.get(store.comments, commentId);
        // A comment that exists under another poll or question gets the same 404 as an unknown id.
        if (!comment.pollId.equals(pollId) || !Objects.equals(comment.questionId, questionId)) {
            throw Store.error(404, "unknown id " + commentId);
        }
        return comment;
    }

    /** The 201 answer with the new comment and its permission. */
    public Response add(String pollId, String questionId, Comment input) {
        poll(pollId, questionId);
        requireText(input);
        User user = session.user();
        Comment comment = new Comment();
        comment.id = Store.newId();
        comment.pollId = pollId;
        comment.questionId = questionId;
        // Anonymous comments get a null userId; the signed-in user's name fills in only when the
        // input gives no authorName.
        comment.userId = user == null ? null : user.id;
        comment.authorName = input.authorName == null && user != null ? user.name : input.authorName;
        comment.text = input.text;
        comment.createDate = Instant.now();
        store.comments.put(comment.id, comment);
        return store.created(comment.id, comment);
    }

    public Comment edit(String pollId, String questionId, String commentId, String permission, Comment input) {
        Comment comment = requireAuthor(pollId, questionId, commentId, permission);
        requireText(input);
        comment.text = input.text;
        // A null authorName keeps the old name, while the text is always replaced once it passes
        // the blank check.
        if (input.authorName != null) {
            comment.authorName = input.authorName;
        }
        comment.updateDate = Instant.now();
        return comment;
    }

    public void delete(String pollId, String questionId, String commentId, String permission) {
        requireAuthor(pollId, questionId, commentId, permission);
        store.comments.remove(commentId);
        // The permission entry kept under the comment's id is removed along with the comment.
        store.permissions.remove(commentId);
    }

    Comment requireAuthor(String pollId, String questionId, String commentId, String permission) {
        Comment comment = get(pollId, questionId, commentId);
        // Looks the poll up again from the map; get has already checked that it exists.
        session.requireAuthor(store.polls.get(pollId), commentId, comment.userId, permission);
        return comment;
    }

    static void requireText(Comment input) {
        // A missing body, missing text or whitespace-only text each give 400.
        if (input == null || input.text == null || input.text.isBlank()) {
            throw Store.error(400, "text is required");
        }
    }
}
