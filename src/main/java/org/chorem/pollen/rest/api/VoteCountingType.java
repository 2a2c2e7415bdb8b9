package org.chorem.pollen.rest.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The ways of counting the votes of a question: the rules of a vote's values, and the score of each choice. */
public enum VoteCountingType {
    NORMAL("Normal", "Each value is 0 or 1; a choice's score is the number of 1s."),
    PERCENTAGE("Percentage", "Values from 0 to 100 that sum to 100 in each vote; a choice's score is its mean share."),
    BORDA("Borda", "Values are ranks 1..n (1 best, no rank twice); a choice ranked r gets n - r + 1 points."),
    CONDORCET("Condorcet", "Values are ranks (1 best, ties allowed, unranked last); a choice's score is the number"
            + " of other choices that more votes rank it above than below.");

    public final String label;
    public final String description;

    VoteCountingType(String label, String description) {
        this.label = label;
        this.description = description;
    }

    /** The type of that id, or null. */
    public static VoteCountingType of(String id) {
        for (VoteCountingType type : values()) {
            if (type.name().equals(id)) {
                return type;
            }
        }
        return null;
    }

    public Map<String, String> describe() {
        return Map.of("id", name(), "name", label, "description", description);
    }

    /** The values of one vote, or a 400 answer: they name choices of the question and follow this type. */
    public void check(Poll.Question question, Map<String, Integer> values) {
        Collection<Integer> ranks = values.values();
        boolean valid = question.choices.stream().map(choice -> choice.id).toList().containsAll(values.keySet())
                && !ranks.contains(null) && switch (this) {
                    case NORMAL -> ranks.stream().allMatch(value -> value == 0 || value == 1);
                    case PERCENTAGE -> ranks.stream().allMatch(value -> value >= 0 && value <= 100)
                            && ranks.stream().mapToInt(Integer::intValue).sum() == 100;
                    case BORDA -> ranks.stream().allMatch(value -> value >= 1 && value <= question.choices.size())
                            && new HashSet<>(ranks).size() == ranks.size();
                    case CONDORCET -> ranks.stream().allMatch(value -> value >= 1);
                };
        if (!valid) {
            throw Store.error(400, "the values do not follow the " + name() + " rules of the question");
        }
    }

    /** The score of each choice of the question (by choice id) from those votes, which may be any subset of its votes. */
    public Map<String, Double> scores(Poll.Question question, List<Vote> votes) {
        Map<String, Double> scores = new LinkedHashMap<>();
        question.choices.forEach(choice -> scores.put(choice.id, 0.0));
        if (this == CONDORCET) {
            for (Poll.Choice choice : question.choices) {
                scores.put(choice.id, (double) question.choices.stream()
                        .filter(other -> prefer(votes, choice.id, other.id) > prefer(votes, other.id, choice.id)).count());
            }
            return scores;
        }
        int n = question.choices.size();
        for (Vote vote : votes) {
            vote.values.forEach((choiceId, value) -> scores.computeIfPresent(choiceId,
                    (id, score) -> score + (this == BORDA ? n - value + 1 : value)));
        }
        if (this == PERCENTAGE && !votes.isEmpty()) {
            scores.replaceAll((id, score) -> score / votes.size());
        }
        return scores;
    }

    /** The number of votes that rank the first choice strictly above the second one (an unranked choice is last). */
    private static long prefer(List<Vote> votes, String choiceId, String otherId) {
        return votes.stream().filter(vote -> vote.values.getOrDefault(choiceId, Integer.MAX_VALUE)
                < vote.values.getOrDefault(otherId, Integer.MAX_VALUE)).count();
    }

    /** The result of counting those votes of the question. */
    public Result count(Poll.Question question, List<Vote> votes) {
        return result(question, scores(question, votes), votes.size());
    }

    /**
     * The result of those scores (a choice without one has 0): choices ranked from the best score (equal scores share
     * a rank), winners ranked 1.
     */
    public Result result(Poll.Question question, Map<String, Double> scores, int voteCount) {
        List<Score> rows = new ArrayList<>();
        for (Poll.Choice choice : question.choices) {
            double score = scores.getOrDefault(choice.id, 0.0);
            rows.add(new Score(choice.id, choice.name, score,
                    1 + scores.values().stream().filter(other -> other > score).count()));
        }
        rows.sort(Comparator.comparingLong(Score::rank));
        List<String> winners = rows.stream().filter(row -> voteCount > 0 && row.rank() == 1).map(Score::choiceId).toList();
        return new Result(question.id, name(), voteCount, rows, winners);
    }

    public record Score(String choiceId, String name, double score, long rank) {
    }

    public record Result(String questionId, String voteCountingType, int voteCount, List<Score> scores,
            List<String> winners) {
    }
}
