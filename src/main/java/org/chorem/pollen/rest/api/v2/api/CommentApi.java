/*
 * Declares the v2 poll comment routes under /v2/polls/{pollId}/comments: listing and creating on
 * the collection, editing or deleting one comment at {commentId}.
 */
package org.chorem.pollen.rest.api.v2.api;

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
import java.util.List;
import org.chorem.pollen.rest.api.Comment;

@Path("/v2/polls/{pollId}/comments")
@Produces(MediaType.APPLICATION_JSON)
public interface CommentApi {

    @GET
    List<Comment> getPollComments(@PathParam("pollId") String pollId);

    @POST
    Response createPollComment(@PathParam("pollId") String pollId, Comment comment);

    /**
     * The permission query value is null when absent; CommentTest shows a v1 edit without it, or
     * with another comment's, answered 403.
     */
    @PUT
    @Path("{commentId}")
    Comment updatePollComment(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission, Comment comment);

    @DELETE
    @Path("{commentId}")
    void deletePollComment(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission);
}
