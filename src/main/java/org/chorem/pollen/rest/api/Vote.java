/*
 * One ballot on one question: values maps choice ids to numbers whose rules come from the
 * question's counting type, and pollId stays out of JSON.
 */
package org.chorem.pollen.rest.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

public class Vote {
    public String id;
    @JsonIgnore
    public String pollId;
    public String questionId;
    public String voterName;
    public String userId;
    public String memberId;
    public Map<String, Integer> values = new LinkedHashMap<>();
    public Instant createDate;
}
