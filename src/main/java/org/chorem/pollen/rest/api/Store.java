package org.chorem.pollen.rest.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one in-memory store of the service: plain maps by id, gone when the service stops. A singleton, not a
 * normal-scoped bean: a client proxy would carry maps of its own, apart from those that its methods use.
 */
@Singleton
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

    @Inject
    ObjectMapper mapper;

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

    /** The item's JSON plus that permission token. */
    public ObjectNode withPermission(Object item, String permission) {
        ObjectNode node = mapper.valueToTree(item);
        node.put("permission", permission);
        return node;
    }

    /** The 201 answer that creates a poll, vote or comment: its JSON plus its new permission token, kept under its id. */
    public Response created(String id, Object item) {
        String permission = newId();
        permissions.put(id, permission);
        return Response.status(201).entity(withPermission(item, permission)).type(MediaType.APPLICATION_JSON).build();
    }
}
