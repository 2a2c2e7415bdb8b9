package org.chorem.pollen.rest.api;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import java.util.Comparator;
import java.util.LinkedHashMap;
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

    /** Whether one of the user's addresses is a member of the poll's voter lists. */
    boolean invited(Poll poll, User user) {
        return members(poll.id).stream().anyMatch(member -> user.emailAddresses.stream()
                .anyMatch(address -> address.email.equalsIgnoreCase(member.email)));
    }

    /** The poll's voter lists, by name. */
    public List<VoterList> voterLists(String pollId) {
        return store.voterLists.values().stream().filter(list -> pollId.equals(list.pollId))
                .sorted(Comparator.comparing(list -> String.valueOf(list.name))).toList();
    }

    /** The voter list of that id of the poll, or a 404 answer. */
    public VoterList voterList(String pollId, String voterListId) {
        VoterList list = Store.get(store.voterLists, voterListId);
        if (!list.pollId.equals(pollId)) {
            throw Store.error(404, "unknown voter list " + voterListId);
        }
        return list;
    }

    /** The members of every voter list of the poll. */
    public List<VoterList.Member> members(String pollId) {
        return voterLists(pollId).stream().flatMap(list -> list.members.stream()).toList();
    }

    /** The poll's member of that permission token, or null. */
    public VoterList.Member member(String pollId, String permission) {
        return members(pollId).stream().filter(member -> member.permission.equals(permission)).findFirst().orElse(null);
    }

    /** The votes of that question, oldest first. */
    public List<Vote> votes(String questionId) {
        return store.votes.values().stream().filter(vote -> vote.questionId.equals(questionId))
                .sorted(Comparator.comparing(vote -> vote.createDate)).toList();
    }

    /** Drops the votes of the poll's removed questions and the values of its removed choices; BORDA ranks close up. */
    public void prune(Poll poll) {
        Map<String, Set<String>> choiceIds = poll.questions.stream().collect(Collectors.toMap(question -> question.id,
                question -> question.choices.stream().map(choice -> choice.id).collect(Collectors.toSet())));
        for (Vote vote : store.votes.values()) {
            if (poll.id.equals(vote.pollId) && !choiceIds.containsKey(vote.questionId)) {
                store.votes.remove(vote.id);
            } else if (poll.id.equals(vote.pollId)) {
                Set<String> kept = choiceIds.get(vote.questionId);
                Map<String, Integer> values = new LinkedHashMap<>(vote.values);
                values.keySet().retainAll(kept);
                if (VoteCountingType.BORDA.name().equals(poll.question(vote.questionId).voteCountingType)) {
                    List<Integer> removed = vote.values.entrySet().stream()
                            .filter(entry -> !kept.contains(entry.getKey())).map(Map.Entry::getValue).toList();
                    values.replaceAll((id, rank) -> rank - (int) removed.stream().filter(other -> other < rank).count());
                }
                vote.values = values;
            }
        }
    }
}
