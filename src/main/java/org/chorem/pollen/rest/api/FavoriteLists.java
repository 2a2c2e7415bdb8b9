package org.chorem.pollen.rest.api;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/** The connected user's favourite lists, and the one way of adding members to them (by hand and by every import). */
@ApplicationScoped
public class FavoriteLists {
    @Inject
    Store store;
    @Inject
    Session session;

    /** The connected user's list of that id (401; another user's list: 404). */
    public FavoriteList get(String listId) {
        String userId = session.requireUser().id;
        FavoriteList list = Store.get(store.favoriteLists, listId);
        if (!list.ownerId.equals(userId)) {
            throw Store.error(404, "unknown id " + listId);
        }
        return list;
    }

    /** The connected user's lists of that parent (null: the top-level ones), by name. */
    public List<FavoriteList> children(String parentId) {
        String userId = session.requireUser().id;
        return store.favoriteLists.values().stream()
                .filter(list -> list.ownerId.equals(userId) && Objects.equals(list.parentId, parentId))
                .sorted(Comparator.comparing(list -> list.name)).toList();
    }

    /** Every list below that parent (null: all the user's lists), each before its children. */
    public List<FavoriteList> descendants(String parentId) {
        List<FavoriteList> all = new ArrayList<>();
        for (FavoriteList child : children(parentId)) {
            all.add(child);
            all.addAll(descendants(child.id));
        }
        return all;
    }

    /** A new list of the connected user under that parent (null: top-level), with those members, repeats skipped. */
    public FavoriteList create(String parentId, String name, List<FavoriteList.Member> members) {
        FavoriteList list = new FavoriteList();
        list.id = Store.newId();
        list.ownerId = session.requireUser().id;
        list.parentId = parentId;
        rename(list, name);
        add(list, members, true);
        store.favoriteLists.put(list.id, list);
        return list;
    }

    public static void rename(FavoriteList list, String name) {
        requireName(name);
        list.name = name;
    }

    private static void requireName(String name) {
        if (name == null || name.isBlank()) {
            throw Store.error(400, "a name is required");
        }
    }

    public static FavoriteList.Member member(String name, String email) {
        FavoriteList.Member member = new FavoriteList.Member();
        member.name = name;
        member.email = email;
        return member;
    }

    /** The voter list's members as favourite-list members. */
    public static List<FavoriteList.Member> members(VoterList voterList) {
        return voterList.members.stream().map(member -> member(member.name, member.email)).toList();
    }

    /** A malformed e-mail: 400. */
    public static void requireEmails(List<FavoriteList.Member> members) {
        for (FavoriteList.Member member : members) {
            if (!Mailer.isEmail(member.email)) {
                throw Store.error(400, "malformed e-mail " + member.email);
            }
        }
    }

    /** A blank name or a malformed e-mail: 400, before a list is made of them. */
    public static void requireNameAndEmails(String name, List<FavoriteList.Member> members) {
        requireName(name);
        requireEmails(members);
    }

    /** Whether a member of the list other than that one has that address. */
    public static boolean holds(FavoriteList list, String email, FavoriteList.Member except) {
        return list.members.stream().anyMatch(old -> old != except && old.email.equalsIgnoreCase(email));
    }

    /**
     * Adds those members with new ids, after checking all their e-mails (400); an address that the list holds already
     * is skipped when skipRepeats, else a 409. Answers the members added.
     */
    public static List<FavoriteList.Member> add(FavoriteList list, List<FavoriteList.Member> members,
            boolean skipRepeats) {
        requireEmails(members);
        List<FavoriteList.Member> added = new ArrayList<>();
        for (FavoriteList.Member member : members) {
            if (holds(list, member.email, null)) {
                if (skipRepeats) {
                    continue;
                }
                throw Store.error(409, "the list holds " + member.email + " already");
            }
            FavoriteList.Member copy = member(member.name, member.email);
            copy.id = Store.newId();
            list.members.add(copy);
            added.add(copy);
        }
        return added;
    }
}
