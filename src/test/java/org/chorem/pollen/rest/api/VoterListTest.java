/*
 * Exercises the voter-list REST endpoints of restricted and group polls through RestAssured
 * against the Quarkus app, with MailServer catching the invitation mails. The static helpers here
 * build on PollTest's helpers: poll creates a poll, admin starts a request carrying its admin
 * rights, and path and votes give its URLs. Each test makes its own polls and lists, so the only
 * state tests share is the mail server's inbox, which they read by distinct addresses.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.rest.api.PollTest.admin;
import static org.chorem.pollen.rest.api.PollTest.json;
import static org.chorem.pollen.rest.api.PollTest.path;
import static org.chorem.pollen.rest.api.PollTest.poll;
import static org.chorem.pollen.rest.api.PollTest.vote;
import static org.chorem.pollen.rest.api.PollTest.votes;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.http.ContentType;
import io.restassured.path.json.JsonPath;
import io.restassured.specification.RequestSpecification;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

@QuarkusTest
@QuarkusTestResource(MailServer.class)
class VoterListTest {
    static final String RESTRICTED = ", \"pollType\": \"RESTRICTED\"";

    /**
     * An admin request for the poll, sending the body as JSON.
     */
    static RequestSpecification adminJson(JsonPath poll, Object body) {
        return admin(poll).contentType(ContentType.JSON).body(body);
    }

    /** A new voter list of the poll, of that weight, with members of those e-mail addresses. */
    static JsonPath voterList(JsonPath poll, double weight, String... emails) {
        // Each member gets its address as its name too; Map.of rejects a null address with a
        // NullPointerException.
        List<Map<String, String>> members = Arrays.stream(emails).map(email -> Map.of("name", email, "email", email)).toList();
        // Expects 201; the returned JsonPath holds the list id and each member's id and
        // permission, which the tests read back.
        return adminJson(poll, Map.of("name", "List", "weight", weight, "members", members))
                .post(path(poll) + "/voterLists").then().statusCode(201).extract().jsonPath();
    }

    /**
     * The permission travels as a query parameter, and the call asserts only the status.
     */
    static void memberVote(JsonPath poll, String permission, String values, int status) {
        json(vote(poll, values)).queryParam("permission", permission).post(votes(poll)).then().statusCode(status);
    }

    @Test
    void voterListsAndMembersAreKeptByThePollsAdmin() {
        JsonPath poll = poll(RESTRICTED, "NORMAL");
        JsonPath list = voterList(poll, 1, "m1@lists.test.org");
        String path = path(poll) + "/voterLists/" + list.getString("id");
        // JsonPath reads JSON numbers as floats by default, hence 2f.
        adminJson(poll, Map.of("name", "Staff", "weight", 2)).put(path).then().statusCode(200).body("weight", equalTo(2f));
        String added = adminJson(poll, Map.of("name", "M2", "email", "m2@lists.test.org")).post(path + "/members").then()
                .statusCode(201).body("invitationSent", equalTo(false)).extract().path("id");
        // The same update without admin rights is refused with 403.
        json(Map.of("name", "X")).put(path + "/members/" + added).then().statusCode(403);
        adminJson(poll, Map.of("name", "X", "email", "x@lists.test.org")).post(path + "/members/" + added).then()
                .statusCode(200).body("email", equalTo("x@lists.test.org"));
        String saved = adminJson(poll, List.of(Map.of("id", list.getString("members[0].id"), "email", "m1@lists.test.org"),
                Map.of("email", "m3@lists.test.org"))).put(path + "/members").then().statusCode(200)
                .body("[0].permission", equalTo(list.getString("members[0].permission"))).extract().path("[1].id");
        admin(poll).get(path + "/members/" + added).then().statusCode(404);
        admin(poll).delete(path + "/members/" + saved).then().statusCode(204);
        // After the delete only m1 remains among the poll's members.
        admin(poll).get(path(poll) + "/members").then().statusCode(200).body("email", contains("m1@lists.test.org"));
        admin(poll).get(path(poll) + "/voterLists").then().body("name", contains("Staff"));
        admin(poll).delete(path).then().statusCode(204);
        admin(poll).get(path).then().statusCode(404);
    }

    @Test
    void invitedMembersVoteOnceWithTheirMailsLink() {
        JsonPath poll = poll(RESTRICTED, "NORMAL");
        String[] emails = {"ann@inv.test.org", "ben@inv.test.org", "cat@inv.test.org"};
        JsonPath list = voterList(poll, 1, emails);
        String path = path(poll) + "/voterLists/" + list.getString("id");
        admin(poll).post(path + "/invitations").then().statusCode(200).body("members.invitationSent", contains(true, true, true));
        admin(poll).post(path + "/invitations").then().statusCode(200);
        admin(poll).put(path + "/members/" + list.getString("members[0].id") + "/invitation").then().statusCode(200);
        assertEquals(2, MailServer.greenMail.getReceivedMessagesForDomain(emails[0]).length);
        assertEquals(1, MailServer.greenMail.getReceivedMessagesForDomain(emails[1]).length);
        // The permission is whatever follows this prefix in each person's latest mail, trimmed.
        String link = "http://localhost:4200/poll/" + poll.getString("id") + "/vote?permission=";
        for (String email : emails) {
            String mail = MailServer.lastMailTo(email);
            memberVote(poll, mail.substring(mail.indexOf(link) + link.length()).trim(), "A1", 201);
        }
        // Each member's vote appears exactly once, in any order.
        given().get(votes(poll)).then().body("elements.memberId", containsInAnyOrder(list.getList("members.id").toArray()));
        // In a restricted poll both no permission and the poll's own permission get 403, and a
        // second vote by ben gets 409.
        memberVote(poll, null, "A1", 403);
        memberVote(poll, poll.getString("permission"), "A1", 403);
        memberVote(poll, list.getString("members[1].permission"), "B1", 409);
    }

    @Test
    void groupPollsCountEachListAndWeighTheirScores() {
        JsonPath poll = poll(", \"pollType\": \"GROUP\"", "NORMAL");
        JsonPath staff = voterList(poll, 2, "s1@group.test.org", "s2@group.test.org");
        JsonPath guests = voterList(poll, 1, "g1@group.test.org");
        memberVote(poll, staff.getString("members[0].permission"), "A1", 201);
        memberVote(poll, staff.getString("members[1].permission"), "A1 B1", 201);
        memberVote(poll, guests.getString("members[0].permission"), "B1 C1", 201);
        String result = votes(poll).replace("/votes", "/result");
        // Staff: A from both voters gives 2, B from one gives 1, C 0. Guests: B and C 1 each, A 0.
        // Overall, weighted: A 2×2=4, B 2×1+1×1=3, C 1×1=1.
        given().get(result + "/" + staff.getString("id")).then().statusCode(200)
                .body("voteCount", equalTo(2)).body("scores.score", contains(2f, 1f, 0f));
        given().get(result + "/" + guests.getString("id")).then().body("scores.score", contains(1f, 1f, 0f));
        given().get(result).then().body("voteCount", equalTo(3))
                .body("scores.name", contains("A", "B", "C")).body("scores.score", contains(4f, 3f, 1f));
    }

    @Test
    void malformedMemberAddressesAreInvalid() {
        JsonPath poll = poll(RESTRICTED, "NORMAL");
        // One member address is malformed, the other well formed.
        String list = path(poll) + "/voterLists/" + voterList(poll, 1, "not-an-address", "fine@invalid.test.org").getString("id");
        String path = path(poll) + "/invalidEmails";
        given().get(path).then().statusCode(403);
        // Only admins see the malformed addresses, and only the bad one is listed.
        admin(poll).get(path).then().statusCode(200).body("", contains("not-an-address"));
        // A member with no address is accepted, and sending invitations still succeeds with both
        // kinds of unusable address on the list.
        adminJson(poll, Map.of("name", "No address")).post(list + "/members").then().statusCode(201);
        admin(poll).post(list + "/invitations").then().statusCode(200);
    }

    @Test
    void invitedPollsAreThoseWhoseListsHoldTheUsersAddress() {
        String token = AccountTest.signUp("guest@invited.test.org");
        JsonPath invited = poll(RESTRICTED, "NORMAL");
        JsonPath other = poll(RESTRICTED, "NORMAL");
        voterList(invited, 1, "guest@invited.test.org");
        voterList(other, 1, "someone@invited.test.org");
        // Only the poll whose list holds the signed-in user's address comes back.
        given().auth().oauth2(token).queryParam("filter", "INVITED").get("/v1/polls").then().statusCode(200)
                .body("elements.id", contains(invited.getString("id")));
    }
}
