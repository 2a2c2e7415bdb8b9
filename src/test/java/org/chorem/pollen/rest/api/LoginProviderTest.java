/*
 * Tests OAuth2 login providers end to end. standIn starts a local provider server for a subject
 * and email, addProvider registers it with an administrator token, code runs the authorize
 * redirect to get a code, and signIn posts that code to the provider's login route. Every server
 * started this way is kept in STAND_INS and stopped once all tests have run. Tokens come from
 * AccountTest.admin and AccountTest.signUp.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasKey;
import static org.hamcrest.Matchers.not;

import com.sun.net.httpserver.HttpServer;
import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.http.ContentType;
import io.restassured.response.ValidatableResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import stubs.OAuth2Provider;

@QuarkusTest
@QuarkusTestResource(MailServer.class)
class LoginProviderTest {
    /**
     * The same redirect is sent when asking for the authorize URL and when signing in or linking,
     * so both steps of one flow agree.
     */
    private static final String REDIRECT = "http://localhost:4200/callback";
    private static final List<HttpServer> STAND_INS = new ArrayList<>();

    @AfterAll
    static void stopStandIns() {
        // HttpServer.stop(0) closes at once, without waiting for running exchanges to finish.
        STAND_INS.forEach(server -> server.stop(0));
    }

    /** Starts a stand-in provider for that identity and answers the body of a provider pointing at it. */
    static Map<String, Object> standIn(String sub, String email, boolean active) throws Exception {
        // "Oliver" is the display name the provider reports; the sign-in test expects it back from
        // /v1/users/me.
        HttpServer server = OAuth2Provider.start(0, sub, email, "Oliver");
        STAND_INS.add(server);
        // The port is read back from the bound address, so the provider URLs follow whatever port
        // the server actually got.
        String url = "http://localhost:" + server.getAddress().getPort();
        // Map.of gives an immutable map, which is why tests copy it into a HashMap before changing
        // name or active.
        return Map.of("name", "Stand-in " + sub, "clientId", "pollen", "clientSecret", "secret", "scope", "openid",
                "authorizationUrl", url + "/authorize", "tokenUrl", url + "/token", "userInfoUrl", url + "/userinfo",
                "active", active);
    }

    static String addProvider(Map<String, Object> provider) {
        // Only an administrator may register a provider (a plain user gets 403 in the refusal
        // test); the new id is read from the 201 body.
        return given().auth().oauth2(AccountTest.admin()).contentType(ContentType.JSON).body(provider)
                .post("/v1/auth/providers").then().statusCode(201).extract().path("id");
    }

    /** Goes through the provider's authorize step and answers the code it gives. */
    static String code(String providerId) {
        // Pollen builds the authorize URL; it is then requested directly, without following
        // redirects, so the 302 Location carries the code. URL encoding is off so the already
        // encoded query is sent unchanged.
        String url = given().queryParam("redirectUri", REDIRECT).get("/v1/auth/providers/" + providerId + "/url")
                .then().statusCode(200).extract().path("url");
        String location = given().urlEncodingEnabled(false).redirects().follow(false).get(url)
                .then().statusCode(302).extract().header("Location");
        // Keeps what follows "code=" up to the next "&": "…/callback?code=xyz&state=1" gives
        // "xyz". Without a match, replaceAll returns the whole Location unchanged.
        return location.replaceAll(".*code=([^&]+).*", "$1");
    }

    static ValidatableResponse signIn(String providerId, String code) {
        // The response is left unchecked so callers can expect 200 or 401.
        return given().queryParam("code", code).queryParam("redirectUri", REDIRECT)
                .post("/v1/auth/providers/" + providerId + "/login").then();
    }

    @Test
    void administratorManagesProvidersThatOthersSeeWithoutSecret() throws Exception {
        String admin = AccountTest.admin();
        Map<String, Object> body = standIn("admin-sub", "managed@test.org", true);
        String id = addProvider(body);
        // Anonymous callers can list the kinds of provider; here the only one is "oauth2".
        given().get("/v1/auth/providers/available").then().body("", equalTo(List.of("oauth2")));
        // Entries are picked by id with a Groovy find, since the other tests in this class
        // register providers in the same application. Only the administrator listing carries
        // clientSecret; the public active list and the configuration's loginProviders drop the
        // key.
        given().auth().oauth2(admin).get("/v1/auth/providers").then().statusCode(200)
                .body("find { it.id == '" + id + "' }.clientSecret", equalTo("secret"));
        given().get("/v1/auth/providers/active").then().body("find { it.id == '" + id + "' }", not(hasKey("clientSecret")));
        given().get("/v1/configuration").then().body("loginProviders.id", hasItem(id))
                .body("loginProviders.find { it.id == '" + id + "' }", not(hasKey("clientSecret")));
        Map<String, Object> renamed = new HashMap<>(body);
        renamed.put("name", "Renamed");
        given().auth().oauth2(admin).contentType(ContentType.JSON).body(renamed).put("/v1/auth/providers/" + id)
                .then().statusCode(200).body("name", equalTo("Renamed")).body("id", equalTo(id));
        given().auth().oauth2(admin).delete("/v1/auth/providers/" + id).then().statusCode(204);
        // After the 204 delete, the administrator listing no longer holds that id.
        given().auth().oauth2(admin).get("/v1/auth/providers").then().body("id", not(hasItem(id)));
    }

    @Test
    void signInThroughTheProviderCreatesTheUserThenFindsThem() throws Exception {
        String id = addProvider(standIn("sub-new", "newcomer@test.org", true));
        // The first sign-in with an unknown subject creates a user whose email comes from the
        // provider, already validated, with a credential for that subject.
        String userId = signIn(id, code(id)).statusCode(200)
                .body("user.emailAddresses[0].email", equalTo("newcomer@test.org"))
                .body("user.emailAddresses[0].validated", equalTo(true))
                .body("user.credentials[0].subject", equalTo("sub-new")).extract().path("user.id");
        // A second sign-in, with a fresh code, finds the same user; its token then works on
        // /v1/users/me.
        String token = signIn(id, code(id)).statusCode(200).body("user.id", equalTo(userId)).extract().path("token");
        given().auth().oauth2(token).get("/v1/users/me").then().statusCode(200).body("name", equalTo("Oliver"));
    }

    @Test
    void aConnectedUserLinksAndUnlinksACredential() throws Exception {
        String token = AccountTest.signUp("linker@test.org");
        String id = addProvider(standIn("sub-linked", "elsewhere@test.org", true));
        String credentialId = given().auth().oauth2(token).queryParam("providerId", id).queryParam("code", code(id))
                .queryParam("redirectUri", REDIRECT).post("/v1/users/me/credentials").then().statusCode(200)
                .body("subject", equalTo("sub-linked")).extract().path("id");
        signIn(id, code(id)).statusCode(200).body("user.emailAddresses[0].email", equalTo("linker@test.org"));
        // A subject already linked to one user cannot be linked by another: 409.
        given().auth().oauth2(AccountTest.signUp("linker2@test.org")).queryParam("providerId", id).queryParam("code", code(id))
                .queryParam("redirectUri", REDIRECT).post("/v1/users/me/credentials").then().statusCode(409);
        given().auth().oauth2(token).delete("/v1/users/me/credentials/" + credentialId).then().statusCode(204);
        // After unlinking, the user has an empty credential list.
        given().auth().oauth2(token).get("/v1/users/me").then().body("credentials", equalTo(List.of()));
    }

    @Test
    void refusalsOfAdministrationInactiveProvidersAndBadCodes() throws Exception {
        Map<String, Object> body = standIn("sub-refused", "refused@test.org", false);
        // The body describes an inactive provider; posting it without administrator rights is
        // refused with 403.
        given().auth().oauth2(AccountTest.signUp("notadmin@test.org")).contentType(ContentType.JSON).body(body)
                .post("/v1/auth/providers").then().statusCode(403);
        String inactive = addProvider(body);
        // An inactive provider gives no authorize URL: 404.
        given().queryParam("redirectUri", REDIRECT).get("/v1/auth/providers/" + inactive + "/url").then().statusCode(404);
        Map<String, Object> active = new HashMap<>(body);
        active.put("active", true);
        // With a query already in the authorization URL, the built URL must continue it with "&",
        // not a second "?", as the next assertion checks.
        active.put("authorizationUrl", body.get("authorizationUrl") + "?prompt=consent");
        String id = addProvider(active);
        given().queryParam("redirectUri", REDIRECT).get("/v1/auth/providers/" + id + "/url").then()
                .body("url", containsString("?prompt=consent&response_type=code&"));
        // A code the provider never issued is refused with 401.
        signIn(id, "not-a-code").statusCode(401);
        // This provider is started with an empty email; signing in with a code it really issued is
        // still refused with 401.
        String mute = addProvider(standIn("sub-mute", "", true));
        signIn(mute, code(mute)).statusCode(401);
    }
}
