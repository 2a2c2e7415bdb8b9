package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.rest.api.PollTest.poll;
import static org.chorem.pollen.rest.api.PollTest.question;
import static org.chorem.pollen.rest.api.VoteTest.values;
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

    /** A request with the poll's permission. */
    static RequestSpecification admin(JsonPath poll) {
        return given().contentType(ContentType.JSON).queryParam("permission", poll.getString("permission"));
    }

    /** A new voter list of the poll, of that weight, with members of those e-mail addresses. */
    static JsonPath voterList(JsonPath poll, double weight, String... emails) {
        List<Map<String, String>> members = Arrays.stream(emails).map(email -> Map.of("name", email, "email", email)).toList();
        return admin(poll).body(Map.of("name", "List", "weight", weight, "members", members))
                .post("/v1/polls/" + poll.getString("id") + "/voterLists").then().statusCode(201).extract().jsonPath();
    }

    static void vote(JsonPath poll, String permission, String values, int status) {
        given().contentType(ContentType.JSON).body(Map.of("values", values(poll, values))).queryParam("permission", permission)
                .post(question(poll) + "/votes").then().statusCode(status);
    }

    @Test
    void voterListsAndMembersAreKeptByThePollsAdmin() {
        JsonPath poll = poll("NORMAL", "\"pollType\": \"RESTRICTED\",");
        JsonPath list = voterList(poll, 1, "m1@lists.test.org");
        String path = "/v1/polls/" + poll.getString("id") + "/voterLists/" + list.getString("id");
        admin(poll).body(Map.of("name", "Staff", "weight", 2)).put(path).then().statusCode(200).body("weight", equalTo(2f));
        String added = admin(poll).body(Map.of("name", "M2", "email", "m2@lists.test.org")).post(path + "/members")
                .then().statusCode(201).body("invitationSent", equalTo(false)).extract().path("id");
        given().contentType(ContentType.JSON).body(Map.of("name", "X")).put(path + "/members/" + added).then().statusCode(403);
        admin(poll).body(Map.of("name", "X", "email", "x@lists.test.org")).post(path + "/members/" + added).then()
                .statusCode(200).body("email", equalTo("x@lists.test.org"));
        String saved = admin(poll).body(List.of(Map.of("id", list.getString("members[0].id"), "email", "m1@lists.test.org"),
                Map.of("email", "m3@lists.test.org"))).put(path + "/members").then().statusCode(200)
                .body("[0].permission", equalTo(list.getString("members[0].permission"))).extract().path("[1].id");
        admin(poll).get(path + "/members/" + added).then().statusCode(404);
        admin(poll).delete(path + "/members/" + saved).then().statusCode(204);
        admin(poll).get("/v1/polls/" + poll.getString("id") + "/members").then().statusCode(200)
                .body("email", contains("m1@lists.test.org"));
        admin(poll).get("/v1/polls/" + poll.getString("id") + "/voterLists").then().body("name", contains("Staff"));
        admin(poll).delete(path).then().statusCode(204);
        admin(poll).get(path).then().statusCode(404);
    }

    @Test
    void invitedMembersVoteOnceWithTheirMailsLink() {
        JsonPath poll = poll("NORMAL", "\"pollType\": \"RESTRICTED\",");
        String[] emails = {"ann@inv.test.org", "ben@inv.test.org", "cat@inv.test.org"};
        JsonPath list = voterList(poll, 1, emails);
        String path = "/v1/polls/" + poll.getString("id") + "/voterLists/" + list.getString("id");
        admin(poll).post(path + "/invitations").then().statusCode(200).body("members.invitationSent", contains(true, true, true));
        admin(poll).post(path + "/invitations").then().statusCode(200);
        admin(poll).put(path + "/members/" + list.getString("members[0].id") + "/invitation").then().statusCode(200);
        assertEquals(2, MailServer.greenMail.getReceivedMessagesForDomain(emails[0]).length);
        assertEquals(1, MailServer.greenMail.getReceivedMessagesForDomain(emails[1]).length);
        String link = "http://localhost:4200/poll/" + poll.getString("id") + "/vote?permission=";
        for (String email : emails) {
            String mail = MailServer.lastMailTo(email);
            vote(poll, mail.substring(mail.indexOf(link) + link.length()).trim(), "A1", 201);
        }
        given().get(question(poll) + "/votes").then().body("elements.memberId",
                containsInAnyOrder(list.getList("members.id").toArray()));
        vote(poll, null, "A1", 403);
        vote(poll, poll.getString("permission"), "A1", 403);
        vote(poll, list.getString("members[1].permission"), "B1", 409);
    }

    @Test
    void groupPollsCountEachListAndWeighTheirScores() {
        JsonPath poll = poll("NORMAL", "\"pollType\": \"GROUP\",");
        JsonPath staff = voterList(poll, 2, "s1@group.test.org", "s2@group.test.org");
        JsonPath guests = voterList(poll, 1, "g1@group.test.org");
        vote(poll, staff.getString("members[0].permission"), "A1", 201);
        vote(poll, staff.getString("members[1].permission"), "A1 B1", 201);
        vote(poll, guests.getString("members[0].permission"), "B1 C1", 201);
        given().get(question(poll) + "/result/" + staff.getString("id")).then().statusCode(200)
                .body("voteCount", equalTo(2)).body("scores.score", contains(2f, 1f, 0f));
        given().get(question(poll) + "/result/" + guests.getString("id")).then().body("scores.score", contains(1f, 1f, 0f));
        given().get(question(poll) + "/result").then().body("voteCount", equalTo(3))
                .body("scores.name", contains("A", "B", "C")).body("scores.score", contains(4f, 3f, 1f));
    }

    @Test
    void malformedMemberAddressesAreInvalid() {
        JsonPath poll = poll("NORMAL", "\"pollType\": \"RESTRICTED\",");
        voterList(poll, 1, "not-an-address", "fine@invalid.test.org");
        String path = "/v1/polls/" + poll.getString("id") + "/invalidEmails";
        given().get(path).then().statusCode(403);
        admin(poll).get(path).then().statusCode(200).body("", contains("not-an-address"));
    }

    @Test
    void invitedPollsAreThoseWhoseListsHoldTheUsersAddress() {
        String token = AccountTest.signUp("guest@invited.test.org");
        JsonPath invited = poll("NORMAL", "\"pollType\": \"RESTRICTED\",");
        JsonPath other = poll("NORMAL", "\"pollType\": \"RESTRICTED\",");
        voterList(invited, 1, "guest@invited.test.org");
        voterList(other, 1, "someone@invited.test.org");
        given().auth().oauth2(token).queryParam("filter", "INVITED").get("/v1/polls").then().statusCode(200)
                .body("elements.id", contains(invited.getString("id")));
    }
}
