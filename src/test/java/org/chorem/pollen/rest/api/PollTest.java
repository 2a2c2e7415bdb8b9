package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.nullValue;

import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.http.ContentType;
import io.restassured.path.json.JsonPath;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

@QuarkusTest
@QuarkusTestResource(MailServer.class)
class PollTest {

    /** A FREE poll (with those extra fields) with one question of that type and choices A, B, C. */
    static JsonPath poll(String type, String fields) {
        return given().contentType(ContentType.JSON).body("""
                {%s "title": "Lunch", "creatorName": "Ann", "creatorEmail": "ann@test.org", "questions": [{"title":
                 "Where?", "voteCountingType": "%s", "choices": [{"name": "A"}, {"name": "B"}, {"name": "C"}]}]}"""
                .formatted(fields, type)).post("/v1/polls").then().statusCode(201).extract().jsonPath();
    }

    /** The path of that poll's first question. */
    static String question(JsonPath poll) {
        return "/v1/polls/" + poll.getString("id") + "/questions/" + poll.getString("questions[0].id");
    }

    static void vote(String question, String voterName, Map<String, Integer> values) {
        given().contentType(ContentType.JSON).body(Map.of("voterName", voterName, "values", values))
                .post(question + "/votes").then().statusCode(201);
    }

    @Test
    void pollLifeCycle() {
        JsonPath poll = given().contentType(ContentType.JSON).body("""
                {"title": "Trip", "creatorName": "Ann", "creatorEmail": "ann@test.org", "questions": [
                 {"title": "Where?", "voteCountingType": "NORMAL", "choices": [{"name": "Sea"}, {"name": "Hills"}]},
                 {"title": "When?", "voteCountingType": "BORDA", "choices": [{"name": "May"}, {"name": "June"}]}]}""")
                .post("/v1/polls").then().statusCode(201).body("permission", notNullValue()).extract().jsonPath();
        String path = "/v1/polls/" + poll.getString("id");
        given().get(path).then().statusCode(200).body("title", equalTo("Trip")).body("permission", nullValue())
                .body("questions", hasSize(2)).body("questions[1].choices[0].name", equalTo("May"));
        String edit = """
                {"title": "Trip 2", "questions": [{"id": "%s", "title": "When?", "voteCountingType": "BORDA",
                 "choices": [{"id": "%s", "name": "May"}]}]}""".formatted(poll.getString("questions[1].id"),
                poll.getString("questions[1].choices[0].id"));
        given().contentType(ContentType.JSON).body(edit).put(path).then().statusCode(403);
        given().contentType(ContentType.JSON).body(edit).queryParam("permission", poll.getString("permission"))
                .post(path).then().statusCode(200).body("title", equalTo("Trip 2")).body("questions", hasSize(1))
                .body("questions[0].id", equalTo(poll.getString("questions[1].id")))
                .body("permission", equalTo(poll.getString("permission")));
        given().queryParam("permission", poll.getString("permission")).put(path + "/close").then().statusCode(200)
                .body("closed", equalTo(true));
        given().queryParam("permission", poll.getString("permission")).put(path + "/reopen").then().statusCode(200)
                .body("closed", equalTo(false));
        given().delete(path).then().statusCode(403);
        given().queryParam("permission", poll.getString("permission")).delete(path).then().statusCode(204);
        given().get(path).then().statusCode(404);
    }

    @Test
    void choicesAreAddedEditedAndDeletedWithTheirValues() {
        JsonPath poll = poll("NORMAL", "");
        String choices = question(poll) + "/choices";
        String permission = poll.getString("permission");
        given().contentType(ContentType.JSON).body(Map.of("name", "D")).post(choices).then().statusCode(403);
        String d = given().contentType(ContentType.JSON).body(Map.of("name", "D")).queryParam("permission", permission)
                .post(choices).then().statusCode(201).extract().path("id");
        given().contentType(ContentType.JSON).body(Map.of("name", "E")).queryParam("permission", permission)
                .put(choices + "/" + d).then().statusCode(200).body("name", equalTo("E"));
        given().get(choices).then().statusCode(200).body("name", contains("A", "B", "C", "E"));
        vote(question(poll), "Bob", Map.of(d, 1, poll.getString("questions[0].choices[0].id"), 1));
        given().queryParam("permission", permission).delete(choices + "/" + d).then().statusCode(204);
        given().get(choices + "/" + d).then().statusCode(404);
        given().get(question(poll) + "/votes").then().body("elements[0].values.size()", equalTo(1));
    }

    @Test
    void feedListsVotesNewestFirst() {
        JsonPath poll = poll("NORMAL", "");
        vote(question(poll), "Bob", Map.of());
        vote(question(poll), "Eve & co", Map.of());
        String feed = given().get("/v1/polls/" + poll.getString("id") + "/feed").then().statusCode(200)
                .contentType("application/atom+xml").extract().asString();
        assertTrue(feed.matches("(?s).*<title>Lunch</title>.*Vote of Eve &amp; co.*Vote of Bob.*"), feed);
    }

    @Test
    void exportAndCloneNeedThePermission() {
        JsonPath poll = poll("NORMAL", "");
        vote(question(poll), "Bob", Map.of());
        String path = "/v1/polls/" + poll.getString("id");
        given().get(path + "/export").then().statusCode(403);
        given().queryParam("permission", poll.getString("permission")).get(path + "/export").then().statusCode(200)
                .header("Content-Disposition", containsString("poll-" + poll.getString("id") + ".json"))
                .body("poll.title", equalTo("Lunch")).body("votes", hasSize(1)).body("comments", hasSize(0));
        JsonPath copy = given().queryParam("permission", poll.getString("permission")).post(path + "/clone").then()
                .statusCode(201).body("title", equalTo("Lunch")).body("closed", equalTo(false)).extract().jsonPath();
        assertNotEquals(poll.getString("permission"), copy.getString("permission"));
        given().get(question(copy) + "/votes").then().statusCode(200).body("count", equalTo(0));
    }

    @Test
    void assignedCreatedAndVotedPollsAreTheUsersPolls() {
        String token = AccountTest.signUp("polls5@test.org");
        JsonPath poll = poll("NORMAL", "");
        String assign = "/v1/polls/" + poll.getString("id") + "/assign";
        given().queryParam("permission", poll.getString("permission")).put(assign).then().statusCode(401);
        given().auth().oauth2(token).put(assign).then().statusCode(403);
        given().auth().oauth2(token).queryParam("permission", poll.getString("permission")).put(assign).then()
                .statusCode(200).body("ownerId", notNullValue());
        JsonPath other = poll("NORMAL", "");
        given().auth().oauth2(token).contentType(ContentType.JSON).body(Map.of("values", Map.of()))
                .post(question(other) + "/votes").then().statusCode(201).body("voterName", equalTo("Ann"));
        given().auth().oauth2(token).queryParam("filter", "CREATED").get("/v1/polls").then().statusCode(200)
                .body("elements.id", contains(poll.getString("id")));
        given().auth().oauth2(token).queryParam("filter", "PARTICIPATED").queryParam("pagination", "0,5")
                .get("/v1/polls").then().body("elements.id", contains(other.getString("id"))).body("pageSize", equalTo(5));
        given().auth().oauth2(token).get("/v2/polls").then().statusCode(200).body("id", hasSize(2));
        given().get("/v2/polls").then().statusCode(401);
    }

    @Test
    void aPollNeedsATitleQuestionsKnownTypesAndACreator() {
        List<Map<String, String>> questions = List.of(Map.of("voteCountingType", "NORMAL"));
        for (Map<String, ?> body : List.<Map<String, ?>>of(Map.of("creatorName", "A", "creatorEmail", "a@t.org", "title", "T"),
                Map.of("creatorName", "A", "creatorEmail", "a@t.org", "questions", questions),
                Map.of("creatorName", "A", "creatorEmail", "a@t.org", "title", "T",
                        "questions", List.of(Map.of("voteCountingType", "RANKED"))),
                Map.of("creatorName", "A", "creatorEmail", "a.t.org", "title", "T", "questions", questions))) {
            given().contentType(ContentType.JSON).body(body).post("/v1/polls").then().statusCode(400);
        }
    }
}
