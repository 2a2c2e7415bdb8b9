/*
 * Data of one report on a poll target: who reported it, why, and its status.
 */
package org.chorem.pollen.rest.api;

import java.time.Instant;

public class Report {
    public String id;
    public String pollId;
    public String targetType;
    public String targetId;
    public String reporterName;
    public String userId;
    public String reason;
    public String status;
    public Instant createDate;
}
