/*
 * Maps the comment and comment-report endpoints of one poll onto Comments and Reports. Each
 * comment route exists twice: on the poll itself, where null is passed as the question id, and
 * under a question, where the path's questionId is passed. The two path constants keep those
 * routes in one place. Lists are paged through PaginationParameter.page from the optional
 * pagination query. Report routes first fetch the comment through comments.get, so that lookup
 * runs before any report work, and then pass the comment's id on.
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
import jakarta.ws.rs.core.Response;
import java.util.List;
import java.util.Map;
import org.chorem.pollen.rest.api.Comment;
import org.chorem.pollen.rest.api.Comments;
import org.chorem.pollen.rest.api.PaginationParameter;
import org.chorem.pollen.rest.api.Report;
import org.chorem.pollen.rest.api.Reports;
import org.jboss.resteasy.reactive.ResponseStatus;

@Path("/v1/polls/{pollId}")
@Produces(MediaType.APPLICATION_JSON)
public class CommentApi {
    /**
     * Relative to the class path, so the full path is /v1/polls/{pollId}/comments/{commentId}.
     */
    static final String COMMENT = "comments/{commentId}";
    static final String QUESTION_COMMENT = "questions/{questionId}/comments/{commentId}";
    @Inject
    Comments comments;
    @Inject
    Reports reports;

    @GET
    @Path("comments")
    public Map<String, Object> getComments(@PathParam("pollId") String pollId,
            @QueryParam("pagination") PaginationParameter pagination) {
        // A malformed pagination value is answered 400 by the converter before this method runs,
        // and an absent one reaches page as null.
        return PaginationParameter.page(comments.list(pollId, null), pagination);
    }

    @GET
    @Path(COMMENT)
    public Comment getComment(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId) {
        return comments.get(pollId, null, commentId);
    }

    @POST
    @Path("comments")
    public Response addComment(@PathParam("pollId") String pollId, Comment comment) {
        // comments.add builds the whole answer, including its status, and this method hands it
        // back unchanged.
        return comments.add(pollId, null, comment);
    }

    @POST
    @Path(COMMENT)
    public Comment editCommentPost(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission, Comment comment) {
        // POST and PUT make the same call; the permission query is passed to Comments unchanged.
        return comments.edit(pollId, null, commentId, permission, comment);
    }

    @PUT
    @Path(COMMENT)
    public Comment editCommentPut(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission, Comment comment) {
        return comments.edit(pollId, null, commentId, permission, comment);
    }

    @DELETE
    @Path(COMMENT)
    public void deleteComment(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission) {
        // A void resource method answers 204 No Content when nothing is thrown.
        comments.delete(pollId, null, commentId, permission);
    }

    @GET
    @Path("questions/{questionId}/comments")
    public Map<String, Object> getQuestionComments(@PathParam("pollId") String pollId,
            @PathParam("questionId") String questionId, @QueryParam("pagination") PaginationParameter pagination) {
        // The same listing as getComments, but with the path's question id instead of null.
        return PaginationParameter.page(comments.list(pollId, questionId), pagination);
    }

    @GET
    @Path(QUESTION_COMMENT)
    public Comment getQuestionComment(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("commentId") String commentId) {
        return comments.get(pollId, questionId, commentId);
    }

    @POST
    @Path("questions/{questionId}/comments")
    public Response addQuestionComment(@PathParam("pollId") String pollId,
            @PathParam("questionId") String questionId, Comment comment) {
        return comments.add(pollId, questionId, comment);
    }

    @POST
    @Path(QUESTION_COMMENT)
    public Comment editQuestionCommentPost(@PathParam("pollId") String pollId,
            @PathParam("questionId") String questionId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission, Comment comment) {
        return comments.edit(pollId, questionId, commentId, permission, comment);
    }

    @PUT
    @Path(QUESTION_COMMENT)
    public Comment editQuestionCommentPut(@PathParam("pollId") String pollId,
            @PathParam("questionId") String questionId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission, Comment comment) {
        return comments.edit(pollId, questionId, commentId, permission, comment);
    }

    @DELETE
    @Path(QUESTION_COMMENT)
    public void deleteQuestionComment(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("commentId") String commentId, @QueryParam("permission") String permission) {
        comments.delete(pollId, questionId, commentId, permission);
    }

    @POST
    @Path(COMMENT + "/reports")
    @ResponseStatus(201)
    public Report addReport(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            Report report) {
        // The target kind is fixed to COMMENT, and the id comes from the fetched comment, so an
        // unknown comment fails before a report is made.
        return reports.add(pollId, "COMMENT", comments.get(pollId, null, commentId).id, report);
    }

    @GET
    @Path(COMMENT + "/reports")
    public List<Report> getReports(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission) {
        // Listing reports passes a permission on to Reports, while adding one takes none.
        return reports.list(pollId, comments.get(pollId, null, commentId).id, permission);
    }

    @PUT
    @Path(COMMENT + "/reports/{reportId}")
    public Report saveReport(@PathParam("pollId") String pollId, @PathParam("commentId") String commentId,
            @PathParam("reportId") String reportId, @QueryParam("permission") String permission, Report report) {
        // Saving has only a PUT route, unlike the comment edits, which take POST or PUT.
        return reports.save(pollId, comments.get(pollId, null, commentId).id, reportId, permission, report);
    }

    @POST
    @Path(QUESTION_COMMENT + "/reports")
    @ResponseStatus(201)
    public Report addQuestionReport(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("commentId") String commentId, Report report) {
        // The same as addReport, but the comment is looked up within the question.
        return reports.add(pollId, "COMMENT", comments.get(pollId, questionId, commentId).id, report);
    }

    @GET
    @Path(QUESTION_COMMENT + "/reports")
    public List<Report> getQuestionReports(@PathParam("pollId") String pollId,
            @PathParam("questionId") String questionId, @PathParam("commentId") String commentId,
            @QueryParam("permission") String permission) {
        // The question form of getReports, passing the same permission on.
        return reports.list(pollId, comments.get(pollId, questionId, commentId).id, permission);
    }

    @PUT
    @Path(QUESTION_COMMENT + "/reports/{reportId}")
    public Report saveQuestionReport(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("commentId") String commentId, @PathParam("reportId") String reportId,
            @QueryParam("permission") String permission, Report report) {
        // The question form of saveReport; the report id and permission go on unchanged with the
        // fetched comment's id.
        return reports.save(pollId, comments.get(pollId, questionId, commentId).id, reportId, permission, report);
    }
}
