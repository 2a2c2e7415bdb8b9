package org.chorem.pollen.rest.api;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class Poll {
    public String id;
    public String title;
    public String description;
    public String pollType = "FREE";
    public String creatorName;
    public String creatorEmail;
    public String ownerId;
    public Instant beginDate;
    public Instant endDate;
    public boolean closed;
    public Instant createDate;
    public List<Question> questions = new ArrayList<>();

    public static class Question {
        public String id;
        public String title;
        public String description;
        public String voteCountingType;
        public List<Choice> choices = new ArrayList<>();
    }

    public static class Choice {
        public String id;
        public String name;
        public String description;
        public String choiceType = "TEXT";
        public String resourceId;
    }
}
