/*
 * Serves the account endpoints under /v1/auth: password login with a form or a JSON body, logout,
 * lost password, validation mails and OAuth2 login providers. Each login path ends in
 * accounts.login with the user it found. Logout drops the request's bearer token from
 * store.tokens, the map that Session reads. Provider records live in store.loginProviders, and
 * only administrators list or change them, while the active providers, given without secrets, and
 * their authorization URLs need no login. A provider login turns a code into an identity, then
 * finds, links or creates the local account before logging in.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import org.chorem.pollen.rest.api.Accounts;
import org.chorem.pollen.rest.api.LoginProvider;
import org.chorem.pollen.rest.api.LoginProviders;
import org.chorem.pollen.rest.api.Mailer;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.User;

@Path("/v1/auth")
@Produces(MediaType.APPLICATION_JSON)
public class AuthApi {
    @Inject
    Store store;
    @Inject
    Session session;
    @Inject
    Accounts accounts;
    @Inject
    Mailer mailer;
    @Inject
    LoginProviders loginProviders;

    @POST
    @Path("login")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Map<String, Object> login(@FormParam("login") String login, @FormParam("password") String password) {
        return accounts.login(accounts.checkLogin(login, password));
    }

    @POST
    @Path("login2")
    public Map<String, Object> login2Post(Map<String, String> body) {
        // The same check as the form login, but with a JSON object; a missing key gives null to
        // checkLogin.
        return accounts.login(accounts.checkLogin(body.get("login"), body.get("password")));
    }

    @PUT
    @Path("login2")
    public Map<String, Object> login2Put(Map<String, String> body) {
        return login2Post(body);
    }

    @DELETE
    @Path("logout")
    public void logout() {
        // requireUser runs first, so a request without a known token gets 401; after it, token()
        // cannot be null.
        session.requireUser();
        store.tokens.remove(session.token());
    }

    @POST
    @Path("lostPassword")
    public void lostPassword(@QueryParam("email") String email) {
        // A missing or unknown address gets the same empty answer as a known one.
        User user = email == null ? null : accounts.findByEmail(email);
        if (user != null) {
            String password = Accounts.randomPassword();
            // The hash is computed before sending but stored only when mailer.send returns true,
            // so a mail that fails leaves the old password working.
            String hash = Accounts.hash(password);
            if (mailer.send(email, "Your new password", "Your new password is: " + password + "\n")) {
                user.passwordHash = hash;
            }
        }
    }

    @POST
    @Path("resendValidation")
    public void resendValidationPost(@QueryParam("email") String email) {
        User user = session.requireUser();
        // Looks only among the caller's own addresses and ignores case; a missing email query
        // matches nothing and gives 404.
        accounts.sendValidation(user.emailAddresses.stream().filter(address -> address.email.equalsIgnoreCase(email))
                .findFirst().orElseThrow(() -> Store.error(404, "not an address of yours: " + email)));
    }

    @PUT
    @Path("resendValidation")
    public void resendValidationPut(@QueryParam("email") String email) {
        resendValidationPost(email);
    }

    @GET
    @Path("providers/available")
    public List<String> getAvailableLoginProviders() {
        return List.of("oauth2");
    }

    @GET
    @Path("providers")
    public List<LoginProvider> getAllLoginProviders() {
        session.requireAdministrator();
        // Sorted by name; these are the full records, while providers/active goes through
        // activeWithoutSecret.
        return store.loginProviders.values().stream().sorted(Comparator.comparing(provider -> provider.name)).toList();
    }

    @GET
    @Path("providers/active")
    public List<?> getActiveLoginProviders() {
        return loginProviders.activeWithoutSecret();
    }

    @POST
    @Path("providers")
    public Response addLoginProvider(LoginProvider provider) {
        // A fresh id is made here, and the administrator check inside saveLoginProvider runs
        // before anything is stored.
        return Response.status(201).entity(saveLoginProvider(Store.newId(), provider)).build();
    }

    @POST
    @Path("providers/{providerId}")
    public LoginProvider saveLoginProviderPost(@PathParam("providerId") String providerId, LoginProvider provider) {
        session.requireAdministrator();
        // Called only for its 404 on an unknown id; its result is dropped and the body replaces
        // the whole record.
        Store.get(store.loginProviders, providerId);
        return saveLoginProvider(providerId, provider);
    }

    @PUT
    @Path("providers/{providerId}")
    public LoginProvider saveLoginProviderPut(@PathParam("providerId") String providerId, LoginProvider provider) {
        return saveLoginProviderPost(providerId, provider);
    }

    private LoginProvider saveLoginProvider(String providerId, LoginProvider provider) {
        session.requireAdministrator();
        // These five fields must be non-blank and any other field may be empty; a failure gives
        // 400 before the store changes.
        if (Stream.of(provider.name, provider.clientId, provider.authorizationUrl, provider.tokenUrl, provider.userInfoUrl)
                .anyMatch(value -> value == null || value.isBlank())) {
            throw Store.error(400, "name, clientId, authorizationUrl, tokenUrl and userInfoUrl are required");
        }
        // The id from the path overrides any id in the body, so the record is stored under the key
        // it is looked up by.
        provider.id = providerId;
        store.loginProviders.put(providerId, provider);
        return provider;
    }

    @DELETE
    @Path("providers/{providerId}")
    public void deleteLoginProvider(@PathParam("providerId") String providerId) {
        session.requireAdministrator();
        // Store.get gives the 404; the record's own id is the key saveLoginProvider set.
        store.loginProviders.remove(Store.get(store.loginProviders, providerId).id);
    }

    @GET
    @Path("providers/{providerId}/url")
    public Map<String, String> getLoginProviderUrl(@PathParam("providerId") String providerId,
            @QueryParam("redirectUri") String redirectUri) {
        LoginProvider provider = loginProviders.active(providerId);
        // Joins the authorization-code query with "&" when the configured URL already has a query,
        // else with "?". The state is a fresh random id that this method does not keep.
        return Map.of("url", provider.authorizationUrl + (provider.authorizationUrl.contains("?") ? "&" : "?")
                + LoginProviders.query("response_type", "code", "client_id", provider.clientId,
                        "redirect_uri", redirectUri, "scope", provider.scope, "state", Store.newId()));
    }

    @POST
    @Path("providers/{providerId}/login")
    public Map<String, Object> loginProvider(@PathParam("providerId") String providerId, @QueryParam("code") String code,
            @QueryParam("redirectUri") String redirectUri) {
        Map<String, String> identity = loginProviders.identity(providerId, code, redirectUri);
        // Lookup order: an account already linked to the provider's subject, then one with the
        // same e-mail, then a new account. The last two are linked, so the next login by that
        // subject takes the first path.
        User user = loginProviders.findByCredential(providerId, identity.get("sub"));
        if (user == null) {
            user = accounts.findByEmail(identity.get("email"));
            if (user == null) {
                // A new account needs a well-formed address, since it becomes its only, validated,
                // default address.
                if (!Mailer.isEmail(identity.get("email"))) {
                    throw Store.error(401, "the provider gave no e-mail address");
                }
                user = newUser(identity.get("name"), identity.get("email"));
            }
            loginProviders.link(user, providerId, identity.get("sub"));
        }
        return accounts.login(user);
    }

    /** A new account with that validated address and no password. */
    private User newUser(String name, String email) {
        User user = new User();
        user.id = Store.newId();
        // Uses the address as the display name when the provider sent no name.
        user.name = name == null ? email : name;
        user.createDate = Instant.now();
        User.EmailAddress address = new User.EmailAddress();
        address.id = Store.newId();
        address.email = email;
        address.validated = true;
        address.defaultAddress = true;
        user.emailAddresses.add(address);
        store.users.put(user.id, user);
        return user;
    }
}
