/*
 * Manages user accounts under /v1/users: creation, reading, search, renaming, deletion, passwords,
 * e-mail addresses, login credentials, uploads and avatars. Most routes come in pairs. The me form
 * takes the connected user's id and delegates to the {userId} form, which gets the user through
 * requireSelfOrAdministrator, so both forms share one access check. Edits are made directly on the
 * User objects held in the Store's maps, with no separate save step. Accounts handles hashing,
 * address uniqueness and validation mails, and LoginProviders handles external identities.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.io.IOException;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import org.chorem.pollen.rest.api.Accounts;
import org.chorem.pollen.rest.api.LoginProviders;
import org.chorem.pollen.rest.api.PaginationParameter;
import org.chorem.pollen.rest.api.Resources;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.User;
import org.jboss.resteasy.reactive.RestForm;
import org.jboss.resteasy.reactive.multipart.FileUpload;

@Path("/v1/users")
@Produces(MediaType.APPLICATION_JSON)
public class PollenUserApi {
    @Inject
    Store store;
    @Inject
    Session session;
    @Inject
    Accounts accounts;
    @Inject
    LoginProviders loginProviders;
    @Inject
    Resources resources;

    @POST
    public Response createUser(Map<String, String> body) {
        String name = body.get("name");
        // A missing or blank name answers 400 before anything is created.
        if (name == null || name.isBlank()) {
            throw Store.error(400, "a name is required");
        }
        // checkFree runs before the user is put in store.users, so if it throws, no user has been
        // stored.
        accounts.checkFree(body.get("email"));
        User user = new User();
        user.id = Store.newId();
        user.name = name;
        // body.get gives null when no password is sent; that null is what Accounts.hash receives.
        user.passwordHash = Accounts.hash(body.get("password"));
        user.createDate = Instant.now();
        store.users.put(user.id, user);
        accounts.addAddress(user, body.get("email"));
        return Response.status(201).entity(user).build();
    }

    @GET
    @Path("me")
    public User getConnectedUser() {
        return session.requireUser();
    }

    @GET
    @Path("{userId}")
    public User getUser(@PathParam("userId") String userId) {
        return session.requireSelfOrAdministrator(userId);
    }

    @GET
    public Map<String, Object> getUsers(@QueryParam("search") String search,
            @QueryParam("pagination") PaginationParameter pagination) {
        session.requireAdministrator();
        // A missing search becomes an empty text, which every name contains, so all users are
        // kept.
        String text = search == null ? "" : search.toLowerCase();
        // The match ignores case and looks at the name or any address. For example, search "Ann"
        // matches a user named "joANNa". Matches are ordered by createDate, oldest first, and only
        // then paged.
        List<User> users = store.users.values().stream()
                .filter(user -> user.name.toLowerCase().contains(text)
                        || user.emailAddresses.stream().anyMatch(address -> address.email.toLowerCase().contains(text)))
                .sorted(Comparator.comparing(user -> user.createDate)).toList();
        return PaginationParameter.page(users, pagination);
    }

    @PUT
    @Path("{userId}")
    public User editUser(@PathParam("userId") String userId, Map<String, String> body) {
        User user = session.requireSelfOrAdministrator(userId);
        // Only the name can change here; other keys in the body are ignored.
        if (body.get("name") == null || body.get("name").isBlank()) {
            throw Store.error(400, "a name is required");
        }
        user.name = body.get("name");
        return user;
    }

    @DELETE
    @Path("{userId}")
    public void deleteUser(@PathParam("userId") String userId) {
        // The user is removed and its tokens are dropped, while its polls stay in the store with a
        // null owner.
        User user = session.requireSelfOrAdministrator(userId);
        store.users.remove(user.id);
        // Tokens map to user ids, so every token whose value is this user's id is removed.
        store.tokens.values().removeIf(user.id::equals);
        store.polls.values().stream().filter(poll -> user.id.equals(poll.ownerId)).forEach(poll -> poll.ownerId = null);
    }

    @POST
    @Path("me/password")
    public void changePasswordPost(Map<String, String> body) {
        User user = session.requireUser();
        String oldPassword = body.get("oldPassword");
        // The old password must be sent and match the stored hash. A user whose passwordHash is
        // null always gets 403 here.
        if (oldPassword == null || user.passwordHash == null || !Accounts.matches(oldPassword, user.passwordHash)) {
            throw Store.error(403, "wrong old password");
        }
        user.passwordHash = Accounts.hash(body.get("newPassword"));
    }

    @PUT
    @Path("me/password")
    public void changePasswordPut(Map<String, String> body) {
        // PUT behaves exactly like POST.
        changePasswordPost(body);
    }

    @POST
    @Path("me/emails")
    public Response addEmailAddress(Map<String, String> body) {
        // The connected user's id goes through requireSelfOrAdministrator again in the {userId}
        // form.
        return addEmailAddress(session.requireUser().id, body);
    }

    @POST
    @Path("{userId}/emails")
    public Response addEmailAddress(@PathParam("userId") String userId, Map<String, String> body) {
        User user = session.requireSelfOrAdministrator(userId);
        // Answers 201 with whatever addAddress returns for the new address.
        return Response.status(201).entity(accounts.addAddress(user, body.get("email"))).build();
    }

    @PUT
    @Path("me/emails/{emailId}")
    public User.EmailAddress saveEmailAddress(@PathParam("emailId") String emailId, Map<String, String> body) {
        return saveEmailAddress(session.requireUser().id, emailId, body);
    }

    @PUT
    @Path("{userId}/emails/{emailId}")
    public User.EmailAddress saveEmailAddress(@PathParam("userId") String userId, @PathParam("emailId") String emailId,
            Map<String, String> body) {
        User.EmailAddress address = address(session.requireSelfOrAdministrator(userId), emailId);
        String email = body.get("email");
        // Comparing without case means a change of letter case alone keeps the old address, still
        // validated, and sends no mail.
        if (!address.email.equalsIgnoreCase(email)) {
            // A new address must be free. It then loses its validation, and its pending tokens
            // (map values equal to its id) are removed before a new validation mail goes out, so
            // only the new token can validate it.
            accounts.checkFree(email);
            address.email = email;
            address.validated = false;
            store.emailTokens.values().removeIf(address.id::equals);
            accounts.sendValidation(address);
        }
        return address;
    }

    @DELETE
    @Path("me/emails/{emailId}")
    public void removeEmailAddress(@PathParam("emailId") String emailId) {
        removeEmailAddress(session.requireUser().id, emailId);
    }

    @DELETE
    @Path("{userId}/emails/{emailId}")
    public void removeEmailAddress(@PathParam("userId") String userId, @PathParam("emailId") String emailId) {
        User user = session.requireSelfOrAdministrator(userId);
        User.EmailAddress address = address(user, emailId);
        // A user always keeps at least one address; removing the only one answers 400.
        if (user.emailAddresses.size() == 1) {
            throw Store.error(400, "the last address cannot be removed");
        }
        user.emailAddresses.remove(address);
        // If the removed address was the default, the first remaining one becomes default, so the
        // user is not left without one.
        if (address.defaultAddress) {
            user.emailAddresses.get(0).defaultAddress = true;
        }
    }

    @PUT
    @Path("me/emails/{emailId}/default")
    public User.EmailAddress setDefaultEmailAddress(@PathParam("emailId") String emailId) {
        return setDefaultEmailAddress(session.requireUser().id, emailId);
    }

    @PUT
    @Path("{userId}/emails/{emailId}/default")
    public User.EmailAddress setDefaultEmailAddress(@PathParam("userId") String userId, @PathParam("emailId") String emailId) {
        User user = session.requireSelfOrAdministrator(userId);
        User.EmailAddress address = address(user, emailId);
        // Compares by identity over every address, so exactly the chosen address ends up default
        // and all others are cleared.
        user.emailAddresses.forEach(other -> other.defaultAddress = other == address);
        return address;
    }

    @POST
    @Path("emails/validate")
    public User.EmailAddress validateUserEmail(@QueryParam("token") String token) {
        // The token maps to an address id. Since the token does not name the user, the search runs
        // over every user's addresses.
        String emailId = Store.get(store.emailTokens, token);
        User.EmailAddress address = store.users.values().stream().flatMap(user -> user.emailAddresses.stream())
                .filter(candidate -> candidate.id.equals(emailId)).findFirst()
                .orElseThrow(() -> Store.error(404, "unknown address"));
        // The token is removed only once the address is found, so each token validates at most
        // once.
        store.emailTokens.remove(token);
        address.validated = true;
        return address;
    }

    @PUT
    @Path("{userId}/emails/{emailId}/validate")
    public User.EmailAddress validateUserEmail(@PathParam("userId") String userId, @PathParam("emailId") String emailId) {
        // Administrators only. This marks the address validated without a token and leaves any
        // pending token in place.
        session.requireAdministrator();
        User.EmailAddress address = address(Store.get(store.users, userId), emailId);
        address.validated = true;
        return address;
    }

    @POST
    @Path("me/credentials")
    public User.Credential addUserCredential(@QueryParam("providerId") String providerId, @QueryParam("code") String code,
            @QueryParam("redirectUri") String redirectUri) {
        User user = session.requireUser();
        // The provider's code is exchanged for an identity, and its sub claim is linked to the
        // connected user.
        return loginProviders.link(user, providerId, loginProviders.identity(providerId, code, redirectUri).get("sub"));
    }

    @DELETE
    @Path("me/credentials/{credentialId}")
    public void deleteUserCredential(@PathParam("credentialId") String credentialId) {
        User user = session.requireUser();
        // removeIf reports whether something matched; false means the id is unknown and answers
        // 404.
        if (!user.credentials.removeIf(credential -> credential.id.equals(credentialId))) {
            throw Store.error(404, "unknown credential " + credentialId);
        }
    }

    @POST
    @Path("me/resources")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    public Response createResource(@RestForm("file") FileUpload file) throws IOException {
        // Unlike /v1/resources, this route requires a connected user, so the upload always has an
        // owner.
        return resources.upload(file, session.requireUser().id);
    }

    @PUT
    @Path("me/avatar")
    public User setAvatar(@QueryParam("resourceId") String resourceId) {
        User user = session.requireUser();
        // The resource is looked up in store.resources, and its stored id is what the user keeps.
        user.avatarId = Store.get(store.resources, resourceId).id;
        return user;
    }

    @GET
    @Path("{userId}/avatar")
    @Produces(MediaType.WILDCARD)
    public Response getUserAvatar(@PathParam("userId") String userId) {
        return resources.content(session.requireSelfOrAdministrator(userId).avatarId, false);
    }

    @DELETE
    @Path("me/avatar")
    public void deleteUserAvatar() {
        deleteUserAvatar(session.requireUser().id);
    }

    @DELETE
    @Path("{userId}/avatar")
    public void deleteUserAvatar(@PathParam("userId") String userId) {
        // Only the reference is cleared; the resource itself stays in store.resources.
        session.requireSelfOrAdministrator(userId).avatarId = null;
    }

    private static User.EmailAddress address(User user, String emailId) {
        // The search is limited to that user's addresses, so another user's address id answers
        // 404.
        return user.emailAddresses.stream().filter(address -> address.id.equals(emailId)).findFirst()
                .orElseThrow(() -> Store.error(404, "unknown address " + emailId));
    }
}
