package org.chorem.pollen.rest.api;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/** Reports on a poll, a question, a choice or a comment; the target is checked by the caller. */
@ApplicationScoped
public class Reports {
    static final Set<String> STATUSES = Set.of("OPEN", "ACCEPTED", "REJECTED");
    @Inject
    Store store;
    @Inject
    Session session;

    public Report add(String pollId, String targetType, String targetId, Report input) {
        User user = session.user();
        Report report = new Report();
        report.id = Store.newId();
        report.pollId = pollId;
        report.targetType = targetType;
        report.targetId = targetId;
        report.userId = user == null ? null : user.id;
        report.reporterName = input.reporterName == null && user != null ? user.name : input.reporterName;
        report.reason = input.reason;
        report.status = "OPEN";
        report.createDate = Instant.now();
        store.reports.put(report.id, report);
        return report;
    }

    /** The reports on that target, for the poll's admin. */
    public List<Report> list(String pollId, String targetId, String permission) {
        session.requirePollAdmin(pollId, permission);
        return store.reports.values().stream().filter(report -> report.targetId.equals(targetId))
                .sorted(Comparator.comparing(report -> report.createDate)).toList();
    }

    /** Sets the status of a report on that target, for the poll's admin. */
    public Report save(String pollId, String targetId, String reportId, String permission, Report input) {
        session.requirePollAdmin(pollId, permission);
        Report report = Store.get(store.reports, reportId);
        if (!report.targetId.equals(targetId)) {
            throw Store.error(404, "unknown id " + reportId);
        }
        if (input.status == null || !STATUSES.contains(input.status)) {
            throw Store.error(400, "status must be one of " + STATUSES);
        }
        report.status = input.status;
        return report;
    }
}
