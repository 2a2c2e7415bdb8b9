package org.chorem.pollen.rest.api;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The one in-memory store of the service: plain maps by id, gone when the service stops. */
@ApplicationScoped
public class Store {
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Bearer token of a connected user to that user's id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Id of a poll, vote or comment to its permission token. */
    public final Map<String, String> permissions = new ConcurrentHashMap<>();
    /** Token of a validation mail to the id of the e-mail address it validates. */
    public final Map<String, String> emailTokens = new ConcurrentHashMap<>();
    public final Map<String, Poll> polls = new ConcurrentHashMap<>();
    public final Map<String, Vote> votes = new ConcurrentHashMap<>();
    public final Map<String, Comment> comments = new ConcurrentHashMap<>();
    public final Map<String, Report> reports = new ConcurrentHashMap<>();
    public final Map<String, VoterList> voterLists = new ConcurrentHashMap<>();
    public final Map<String, FavoriteList> favoriteLists = new ConcurrentHashMap<>();
    public final Map<String, Resource> resources = new ConcurrentHashMap<>();
    public final Map<String, LoginProvider> loginProviders = new ConcurrentHashMap<>();
    /** E-mail addresses that the SMTP server refused. */
    public final Set<String> invalidEmails = ConcurrentHashMap.newKeySet();

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    /** An error answer with the body {@code {"message": ...}}, to be thrown. */
    public static WebApplicationException error(int status, String message) {
        return new WebApplicationException(Response.status(status)
                .entity(Map.of("message", message)).type(MediaType.APPLICATION_JSON).build());
    }

    /** The item of that id, or a 404 answer. */
    public static <T> T get(Map<String, T> items, String id) {
        T item = id == null ? null : items.get(id);
        if (item == null) {
            throw error(404, "unknown id " + id);
        }
        return item;
    }
}
