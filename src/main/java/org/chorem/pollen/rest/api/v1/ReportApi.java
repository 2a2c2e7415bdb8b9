/*
 * Adds, lists and saves reports on a poll, on one of its questions, or on one of that question's
 * choices, with one overload of each operation per target. Each overload first resolves the target
 * through the stored poll, so an unknown poll, question or choice fails before Reports is called.
 * It then passes the poll id, a target type or target id, and for listing and saving the
 * permission query parameter to Reports. At poll level the target id is the poll id itself.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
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
import org.chorem.pollen.rest.api.Report;
import org.chorem.pollen.rest.api.Reports;
import org.chorem.pollen.rest.api.Store;
import org.jboss.resteasy.reactive.ResponseStatus;

/** Reports on a poll, a question or a choice. */
@Path("/v1/polls/{pollId}")
@Produces(MediaType.APPLICATION_JSON)
public class ReportApi {
    /**
     * Shared route templates for the question and choice overloads; the save routes append
     * /{reportId} to them.
     */
    static final String QUESTION = "questions/{questionId}/reports";
    static final String CHOICE = "questions/{questionId}/choices/{choiceId}/reports";
    @Inject
    Store store;
    @Inject
    Reports reports;

    /**
     * Looks up the poll first and then its question, so both path ids are checked in that order.
     */
    Poll.Question question(String pollId, String questionId) {
        return Store.get(store.polls, pollId).question(questionId);
    }

    @POST
    @Path("reports")
    @ResponseStatus(201)
    public Report addReport(@PathParam("pollId") String pollId, Report report) {
        // The target id is read from the stored poll rather than the path, which also checks that
        // the poll exists. "POLL", "QUESTION" and "CHOICE" tell Reports which kind of target the
        // id names.
        return reports.add(pollId, "POLL", Store.get(store.polls, pollId).id, report);
    }

    @POST
    @Path(QUESTION)
    @ResponseStatus(201)
    public Report addReport(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            Report report) {
        // The question is resolved through its poll, so a question id of another poll is not
        // accepted.
        return reports.add(pollId, "QUESTION", question(pollId, questionId).id, report);
    }

    @POST
    @Path(CHOICE)
    @ResponseStatus(201)
    public Report addReport(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("choiceId") String choiceId, Report report) {
        // The choice is looked up on the resolved question, so it is checked against that question
        // and poll.
        return reports.add(pollId, "CHOICE", question(pollId, questionId).choice(choiceId).id, report);
    }

    @GET
    @Path("reports")
    public List<Report> getReports(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        // Poll-level reports are listed with the poll id as target, the same id addReport stores
        // for them.
        return reports.list(pollId, pollId, permission);
    }

    @GET
    @Path(QUESTION)
    public List<Report> getReports(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @QueryParam("permission") String permission) {
        // Only the question's own reports come back, not those filed on its choices.
        return reports.list(pollId, question(pollId, questionId).id, permission);
    }

    @GET
    @Path(CHOICE)
    public List<Report> getReports(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("choiceId") String choiceId, @QueryParam("permission") String permission) {
        return reports.list(pollId, question(pollId, questionId).choice(choiceId).id, permission);
    }

    @PUT
    @Path("reports/{reportId}")
    public Report saveReport(@PathParam("pollId") String pollId, @PathParam("reportId") String reportId,
            @QueryParam("permission") String permission, Report report) {
        // At poll level the poll id is passed twice, as poll and as target, matching what
        // addReport stored.
        return reports.save(pollId, pollId, reportId, permission, report);
    }

    @PUT
    @Path(QUESTION + "/{reportId}")
    public Report saveReport(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("reportId") String reportId, @QueryParam("permission") String permission, Report report) {
        return reports.save(pollId, question(pollId, questionId).id, reportId, permission, report);
    }

    @PUT
    @Path(CHOICE + "/{reportId}")
    public Report saveReport(@PathParam("pollId") String pollId, @PathParam("questionId") String questionId,
            @PathParam("choiceId") String choiceId, @PathParam("reportId") String reportId,
            @QueryParam("permission") String permission, Report report) {
        // The choice is resolved before Reports.save runs, so a report cannot be saved under a
        // choice that does not exist.
        return reports.save(pollId, question(pollId, questionId).choice(choiceId).id, reportId, permission, report);
    }
}
