/*
 * Drives account features over HTTP against a running Quarkus app: sign-up, address validation,
 * login and logout, lost and changed passwords, user listing and terms of use. The static helpers
 * sign up and log in through v1 endpoints and return bearer tokens, which the tests send with
 * oauth2 and which other test classes reuse. Links and passwords are read back from the last mail
 * MailServer holds for an address, so each test uses its own addresses.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.http.ContentType;
import java.util.Map;
import org.junit.jupiter.api.Test;

@QuarkusTest
@QuarkusTestResource(MailServer.class)
class AccountTest {

    /** Signs up that address with the password "password1" and answers the user's token. */
    static String signUp(String email) {
        given().contentType(ContentType.JSON).body(Map.of("name", "Ann", "email", email, "password", "password1"))
                .post("/v1/users").then().statusCode(201);
        return login(email, "password1");
    }

    /** The token of the administrator admin@localhost, signed up by the first call. */
    static String admin() {
        // No status is checked, so calls after the first still go on to the login even if this
        // sign-up is not accepted.
        given().contentType(ContentType.JSON).body(Map.of("name", "Admin", "email", "admin@localhost", "password", "password1"))
                .post("/v1/users");
        return login("admin@localhost", "password1");
    }

    static String login(String email, String password) {
        // Uses the JSON login at /v1/auth/login2 and asserts 200, so a wrong password fails the
        // calling test; the reply's token field is returned.
        return given().contentType(ContentType.JSON).body(Map.of("login", email, "password", password))
                .post("/v1/auth/login2").then().statusCode(200).extract().path("token");
    }

    private static String linkToken(String email) {
        // With (?s) the dot also matches line breaks, and the greedy leading .* makes the last
        // token= win; the capture stops at whitespace, so a mail ending in validate?token=ab12
        // followed by a newline and Bye gives ab12. A mail with no token= comes back whole.
        return MailServer.lastMailTo(email).replaceAll("(?s).*token=(\\S+).*", "$1");
    }

    @Test
    void signUpMailsALinkThatValidatesTheAddress() {
        String token = signUp("val@test.org");
        assertTrue(MailServer.lastMailTo("val@test.org").contains("http://localhost:4200/validate?token="));
        // The new address starts unvalidated; posting the mailed token flips it to validated, and
        // an ordinary address is not made administrator.
        given().auth().oauth2(token).get("/v1/users/me").then().body("emailAddresses[0].validated", equalTo(false));
        given().queryParam("token", linkToken("val@test.org")).post("/v1/users/emails/validate").then().statusCode(200);
        given().auth().oauth2(token).get("/v1/users/me").then().body("emailAddresses[0].validated", equalTo(true))
                .body("administrator", equalTo(false));
    }

    @Test
    void eachLoginFormGivesATokenThatLogoutEnds() {
        signUp("login@test.org");
        // Three login forms each give their own token: form fields on POST /v1/auth/login, JSON on
        // PUT /v1/auth/login2 and JSON on POST /v2/auth/login.
        String form = given().formParam("login", "login@test.org").formParam("password", "password1")
                .post("/v1/auth/login").then().statusCode(200).extract().path("token");
        String json = given().contentType(ContentType.JSON).body(Map.of("login", "login@test.org", "password", "password1"))
                .put("/v1/auth/login2").then().statusCode(200).extract().path("token");
        String v2 = given().contentType(ContentType.JSON).body(Map.of("login", "login@test.org", "password", "password1"))
                .post("/v2/auth/login").then().statusCode(200).extract().path("token");
        // Each v1 token works, logs out with 204 and is then refused with 401, while the v2 token
        // keeps working until its own logout below.
        for (String token : new String[] {form, json}) {
            given().auth().oauth2(token).get("/v1/users/me").then().statusCode(200);
            given().auth().oauth2(token).delete("/v1/auth/logout").then().statusCode(204);
            given().auth().oauth2(token).get("/v1/users/me").then().statusCode(401);
        }
        given().auth().oauth2(v2).get("/v2/users/me").then().statusCode(200);
        given().auth().oauth2(v2).delete("/v2/auth/logout").then().statusCode(204);
        given().auth().oauth2(v2).get("/v2/users/me").then().statusCode(401);
        given().formParam("login", "login@test.org").formParam("password", "wrong-one")
                .post("/v1/auth/login").then().statusCode(401);
    }

    @Test
    void lostPasswordMailsANewPasswordThatLogsIn() {
        signUp("lost@test.org");
        given().queryParam("email", "lost@test.org").post("/v1/auth/lostPassword").then().statusCode(204);
        // The greedy regex keeps what follows the last colon and space in the mail; login asserts
        // 200, so the mailed password must log in.
        login("lost@test.org", MailServer.lastMailTo("lost@test.org").replaceAll("(?s).*: (\\S+).*", "$1"));
        // An address with no account gets the same 204.
        given().queryParam("email", "nobody@test.org").post("/v1/auth/lostPassword").then().statusCode(204);
    }

    @Test
    void addressesAreAddedValidatedMadeDefaultAndRemoved() {
        String token = signUp("first@test.org");
        String id = given().auth().oauth2(token).contentType(ContentType.JSON).body(Map.of("email", "second@test.org"))
                .post("/v1/users/me/emails").then().statusCode(201).extract().path("id");
        given().queryParam("token", linkToken("second@test.org")).post("/v1/users/emails/validate").then().statusCode(200);
        given().auth().oauth2(token).put("/v1/users/me/emails/" + id + "/default").then().statusCode(200);
        // After checking that the second address is now the default, firstId is read from the
        // first listed address, the sign-up one here.
        String firstId = given().auth().oauth2(token).get("/v1/users/me").then()
                .body("emailAddresses.find { it.defaultAddress }.email", equalTo("second@test.org"))
                .extract().path("emailAddresses[0].id");
        // Adding an address the user already has gives 409.
        given().auth().oauth2(token).contentType(ContentType.JSON).body(Map.of("email", "second@test.org"))
                .post("/v1/users/me/emails").then().statusCode(409);
        given().auth().oauth2(token).delete("/v1/users/me/emails/" + firstId).then().statusCode(204);
        // Once the first is gone, removing the only address left is refused with 400.
        given().auth().oauth2(token).delete("/v1/users/me/emails/" + id).then().statusCode(400);
        given().auth().oauth2(token).contentType(ContentType.JSON).body(Map.of("email", "third@test.org"))
                .put("/v1/users/me/emails/" + id).then().statusCode(200).body("validated", equalTo(false));
        // Changing the address again leaves this earlier mailed token unknown, so validating with
        // it gets 404.
        String stale = linkToken("third@test.org");
        given().auth().oauth2(token).contentType(ContentType.JSON).body(Map.of("email", "fourth@test.org"))
                .put("/v1/users/me/emails/" + id).then().statusCode(200);
        given().queryParam("token", stale).post("/v1/users/emails/validate").then().statusCode(404);
    }

    @Test
    void passwordChangeNeedsTheOldOne() {
        String token = signUp("change@test.org");
        // A wrong old password is refused with 403 on POST; the right one succeeds on PUT, and the
        // new password then logs in.
        given().auth().oauth2(token).contentType(ContentType.JSON)
                .body(Map.of("oldPassword", "wrong-one", "newPassword", "password2"))
                .post("/v1/users/me/password").then().statusCode(403);
        given().auth().oauth2(token).contentType(ContentType.JSON)
                .body(Map.of("oldPassword", "password1", "newPassword", "password2"))
                .put("/v1/users/me/password").then().statusCode(204);
        login("change@test.org", "password2");
    }

    @Test
    void onlyTheAdministratorListsUsersByPage() {
        String admin = admin();
        String user = signUp("listed@test.org");
        // Without a token listing gets 401, and a plain user's token gets 403.
        given().get("/v1/users").then().statusCode(401);
        given().auth().oauth2(user).get("/v1/users").then().statusCode(403);
        // pagination "0,1" returns one element with pageSize 1, while the non-numeric "zero" below
        // is refused with 400.
        given().auth().oauth2(admin).queryParam("pagination", "0,1").get("/v1/users").then().statusCode(200)
                .body("elements", hasSize(1)).body("pageSize", equalTo(1));
        given().auth().oauth2(admin).queryParam("search", "listed@").get("/v1/users").then()
                .body("count", equalTo(1)).body("elements[0].emailAddresses[0].email", equalTo("listed@test.org"));
        given().auth().oauth2(admin).queryParam("pagination", "zero").get("/v1/users").then().statusCode(400);
    }

    @Test
    void termsOfUseAreAcceptedInTheirLatestVersion() {
        String token = signUp("gtu@test.org");
        // The latest terms version is read from /v1/configuration and its text fetched; posting
        // validate flips the user's flag from false to true.
        String latest = given().get("/v1/configuration").then().extract().path("gtuVersion");
        given().get("/v1/gtu/" + latest).then().statusCode(200).body("text", org.hamcrest.Matchers.notNullValue());
        given().auth().oauth2(token).get("/v1/gtu/validated").then().body("validated", equalTo(false));
        given().auth().oauth2(token).post("/v1/gtu/validate").then().statusCode(200);
        given().auth().oauth2(token).get("/v1/gtu/validated").then().body("validated", equalTo(true));
    }
}
