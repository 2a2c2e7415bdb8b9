package org.chorem.pollen.rest.api;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.core.HttpHeaders;

/** Who makes the current request: the connected user of the bearer token, and the permission checks. */
@RequestScoped
public class Session {
    @Inject
    Store store;
    @Inject
    HttpHeaders headers;

    public String token() {
        String authorization = headers.getHeaderString(HttpHeaders.AUTHORIZATION);
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
    }

    /** The connected user, or null. */
    public User user() {
        String token = token();
        String userId = token == null ? null : store.tokens.get(token);
        return userId == null ? null : store.users.get(userId);
    }

    /** The connected user, or a 401 answer. */
    public User requireUser() {
        User user = user();
        if (user == null) {
            throw Store.error(401, "not connected");
        }
        return user;
    }

    /** The connected administrator; 401 without a user, 403 for another one. */
    public User requireAdministrator() {
        User user = requireUser();
        if (!user.isAdministrator()) {
            throw Store.error(403, "administrator only");
        }
        return user;
    }

    /** That user, when the connected user is that user or the administrator (401, 403, 404). */
    public User requireSelfOrAdministrator(String userId) {
        User user = requireUser();
        if (!user.id.equals(userId) && !user.isAdministrator()) {
            throw Store.error(403, "another user's account");
        }
        return Store.get(store.users, userId);
    }

    /** The poll's admin: its permission token, its connected owner, or the administrator. */
    public boolean isPollAdmin(Poll poll, String permission) {
        if (permission != null && permission.equals(store.permissions.get(poll.id))) {
            return true;
        }
        User user = user();
        return user != null && (user.id.equals(poll.ownerId) || user.isAdministrator());
    }

    /** The poll of that id (404) when the request is its admin (403). */
    public Poll requirePollAdmin(String pollId, String permission) {
        Poll poll = Store.get(store.polls, pollId);
        if (!isPollAdmin(poll, permission)) {
            throw Store.error(403, "permission refused");
        }
        return poll;
    }

    /** The author of an item: its own token, its connected author, or the poll's admin (403). */
    public void requireAuthor(Poll poll, String itemId, String authorId, String permission) {
        User user = user();
        boolean author = permission != null && permission.equals(store.permissions.get(itemId))
                || user != null && user.id.equals(authorId);
        if (!author && !isPollAdmin(poll, permission)) {
            throw Store.error(403, "permission refused");
        }
    }
}
