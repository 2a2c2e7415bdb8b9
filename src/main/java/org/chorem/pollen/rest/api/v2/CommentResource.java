/*
 * Maps the v2 poll comment calls onto the Comments service, passing each call's path values,
 * permission and body straight through with null as the second argument.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import jakarta.ws.rs.core.Response;
import java.util.List;
import org.chorem.pollen.rest.api.Comment;
import org.chorem.pollen.rest.api.Comments;
import org.chorem.pollen.rest.api.v2.api.CommentApi;

public class CommentResource implements CommentApi {
    @Inject
    Comments comments;

    @Override
    public List<Comment> getPollComments(String pollId) {
        // CommentTest shows this list also holds comments created through the v1 poll comment
        // path.
        return comments.list(pollId, null);
    }

    @Override
    public Response createPollComment(String pollId, Comment comment) {
        return comments.add(pollId, null, comment);
    }

    @Override
    public Comment updatePollComment(String pollId, String commentId, String permission, Comment comment) {
        return comments.edit(pollId, null, commentId, permission, comment);
    }

    @Override
    public void deletePollComment(String pollId, String commentId, String permission) {
        comments.delete(pollId, null, commentId, permission);
    }
}
