package org.chorem.pollen.rest.api;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** What several poll, choice and vote endpoints share: a user's polls, a question's votes, votes kept in step with a poll. */
@ApplicationScoped
public class Polls {
    @Inject
    Store store;

    /** The user's polls of that filter (CREATED, PARTICIPATED, INVITED; null for all), newest first. */
    public List<Poll> of(User user, String filter, String search) {
        return store.polls.values().stream()
                .filter(poll -> is(filter, "CREATED") && user.id.equals(poll.ownerId)
                        || is(filter, "PARTICIPATED") && store.votes.values().stream()
                                .anyMatch(vote -> poll.id.equals(vote.pollId) && user.id.equals(vote.userId))
                        || is(filter, "INVITED") && invited(poll, user))
                .filter(poll -> search == null || poll.title.toLowerCase().contains(search.toLowerCase()))
                .sorted(Comparator.comparing((Poll poll) -> poll.createDate).reversed())
                .toList();
    }

    private static boolean is(String filter, String name) {
        return filter == null || filter.equals(name);
    }

    /** Whether one of the user's addresses is a member of the poll's voter lists (comes with the voter lists). */
    boolean invited(Poll poll, User user) {
        return false;
    }

    /** The votes of that question, oldest first. */
    public List<Vote> votes(String questionId) {
        return store.votes.values().stream().filter(vote -> vote.questionId.equals(questionId))
                .sorted(Comparator.comparing(vote -> vote.createDate)).toList();
    }

    /** Removes the votes of the poll's removed questions, and the values of its removed choices. */
    public void prune(Poll poll) {
        Map<String, Set<String>> choiceIds = poll.questions.stream().collect(Collectors.toMap(question -> question.id,
                question -> question.choices.stream().map(choice -> choice.id).collect(Collectors.toSet())));
        for (Vote vote : store.votes.values()) {
            if (poll.id.equals(vote.pollId) && !choiceIds.containsKey(vote.questionId)) {
                store.votes.remove(vote.id);
            } else if (poll.id.equals(vote.pollId)) {
                vote.values.keySet().retainAll(choiceIds.get(vote.questionId));
            }
        }
    }
}
