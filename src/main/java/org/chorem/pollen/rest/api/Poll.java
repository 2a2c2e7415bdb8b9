/*
 * Data of a poll with its questions and their choices, plus lookups that answer 404 for an unknown
 * question or choice id.
 */
package org.chorem.pollen.rest.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Poll {
    public String id;
    public String title;
    public String description;
    /**
     * The default when the JSON gives no pollType.
     */
    public String pollType = "FREE";
    public String creatorName;
    public String creatorEmail;
    public String ownerId;
    public Instant beginDate;
    public Instant endDate;
    public boolean closed;
    public Instant createDate;
    public List<Question> questions = new ArrayList<>();

    /** The question of that id, or a 404 answer. */
    public Question question(String questionId) {
        // Returns the first question whose id equals questionId; a null questionId matches none
        // and gives 404.
        return questions.stream().filter(question -> question.id.equals(questionId)).findFirst()
                .orElseThrow(() -> Store.error(404, "unknown question " + questionId));
    }

    public static class Question {
        public String id;
        public String title;
        public String description;
        public String voteCountingType;
        /**
         * Makes deserialized choice lists copy-on-write like the default, so an iteration sees a
         * snapshot while choices are added.
         */
        @JsonDeserialize(as = CopyOnWriteArrayList.class)
        public List<Choice> choices = new CopyOnWriteArrayList<>();

        /** The choice of that id, or a 404 answer. */
        public Choice choice(String choiceId) {
            return choices.stream().filter(choice -> choice.id.equals(choiceId)).findFirst()
                    .orElseThrow(() -> Store.error(404, "unknown choice " + choiceId));
        }
    }

    public static class Choice {
        public String id;
        public String name;
        public String description;
        /**
         * Resources.checkChoice requires an existing resourceId only when this is RESOURCE.
         */
        public String choiceType = "TEXT";
        public String resourceId;
    }
}
