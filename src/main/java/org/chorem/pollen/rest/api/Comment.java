/*
 * Data of one comment on a poll, or on one of its questions when questionId is set.
 */
package org.chorem.pollen.rest.api;

import java.time.Instant;

public class Comment {
    public String id;
    public String pollId;
    public String questionId;
    public String authorName;
    public String userId;
    public String text;
    public Instant createDate;
    public Instant updateDate;
}
