/*
 * OAuth 2 sign-in support over the store's loginProviders map and the users' credentials. identity
 * checks that the provider is active and trades an authorization code at its token URL. It then
 * fetches the user-info JSON with the access token it got. Callers use findByCredential to find
 * the user who holds that provider subject, or link to attach it to a user. One HttpClient serves
 * every call.
 */
package org.chorem.pollen.rest.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** What sign-in and credential linking share: the OAuth 2 authorization-code exchange with a login provider. */
@ApplicationScoped
public class LoginProviders {
    /**
     * Used both as the client's connect timeout and as each request's overall timeout.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(30);
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

    @Inject
    Store store;
    @Inject
    ObjectMapper mapper;

    /** The active provider of that id, or a 404 answer. */
    public LoginProvider active(String providerId) {
        LoginProvider provider = Store.get(store.loginProviders, providerId);
        // An inactive provider answers 404 even though it is in the store.
        if (!provider.active) {
            throw Store.error(404, "inactive provider " + providerId);
        }
        return provider;
    }

    /** The active providers, without their secret. */
    public List<JsonNode> activeWithoutSecret() {
        return store.loginProviders.values().stream().filter(provider -> provider.active)
                .sorted(Comparator.comparing(provider -> provider.name))
                .<JsonNode>map(provider -> ((ObjectNode) mapper.valueToTree(provider)).without("clientSecret")).toList();
    }

    /** Trades the code at the provider's tokenUrl, then reads its userInfoUrl: {sub, email, name}; a refused code: 401. */
    public Map<String, String> identity(String providerId, String code, String redirectUri) {
        LoginProvider provider = active(providerId);
        try {
            // A form-encoded POST; query drops null values, so a null redirectUri leaves
            // redirect_uri out of the body.
            HttpResponse<String> token = http.send(HttpRequest.newBuilder(URI.create(provider.tokenUrl))
                    .timeout(TIMEOUT)
                    .header("Content-Type", "application/x-www-form-urlencoded").header("Accept", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(query("grant_type", "authorization_code", "code", code,
                            "redirect_uri", redirectUri, "client_id", provider.clientId,
                            "client_secret", provider.clientSecret))).build(), HttpResponse.BodyHandlers.ofString());
            // Any status other than 200, including other 2xx codes, counts as a refused code.
            if (token.statusCode() != 200) {
                throw Store.error(401, "code refused by the provider");
            }
            String accessToken = mapper.readTree(token.body()).path("access_token").asText();
            HttpResponse<String> info = http.send(HttpRequest.newBuilder(URI.create(provider.userInfoUrl))
                    .timeout(TIMEOUT)
                    .header("Authorization", "Bearer " + accessToken).header("Accept", "application/json").build(),
                    HttpResponse.BodyHandlers.ofString());
            if (info.statusCode() != 200) {
                throw Store.error(401, "access refused by the provider");
            }
            // The user-info body must be a flat JSON object; a nested value makes readValue throw
            // a JSON exception, which is an IOException.
            return mapper.readValue(info.body(), new TypeReference<Map<String, String>>() { });
        } catch (IOException | InterruptedException e) {
            // Timeouts and JSON parse errors are IOExceptions too, so they also end here as 502.
            throw Store.error(502, "provider unreachable: " + e.getMessage());
        }
    }

    /** The user who has that provider's credential, or null. */
    public User findByCredential(String providerId, String subject) {
        // A null subject never matches any credential; providerId is compared exactly.
        return store.users.values().stream().filter(user -> user.credentials.stream()
                .anyMatch(credential -> credential.providerId.equals(providerId)
                        && subject != null && subject.equals(credential.subject)))
                .findFirst().orElse(null);
    }

    /** Records that provider's account as a credential of the user. */
    public User.Credential link(User user, String providerId, String subject) {
        // If any user already holds that subject, including this same user, the call gives 409, so
        // one provider account links to at most one user.
        if (findByCredential(providerId, subject) != null) {
            throw Store.error(409, "that provider account is linked already");
        }
        User.Credential credential = new User.Credential();
        credential.id = Store.newId();
        credential.providerId = providerId;
        credential.subject = subject;
        user.credentials.add(credential);
        return credential;
    }

    /** Name and value pairs as URL-encoded text; pairs without value are left out. */
    public static String query(String... pairs) {
        List<String> parts = new ArrayList<>();
        // Reads the arguments two at a time as name then value, so their count must be even, and
        // only values are encoded: query("a", "x y", "b", null) gives "a=x+y".
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                parts.add(pairs[i] + "=" + URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
            }
        }
        return String.join("&", parts);
    }
}
