/*
 * Drives the poll API over HTTP. create posts a poll titled Lunch by Ann with one question per
 * given counting type, each with choices A, B and C; poll keeps the 201 body, from which path,
 * votes and admin build URLs and the admin permission parameter. vote turns a short notation such
 * as "A1 B2" into a map from choice id to value, and result posts such votes to a fresh
 * one-question poll and reads its result. Tests cover life cycle, choices, vote edits, scoring per
 * counting type, the Atom feed, export and clone, a user's polls and refusals.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.matchesPattern;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;

import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.http.ContentType;
import io.restassured.path.json.JsonPath;
import io.restassured.response.ValidatableResponse;
import io.restassured.specification.RequestSpecification;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

@QuarkusTest
@QuarkusTestResource(MailServer.class)
class PollTest {

    /**
     * Also used by ResourceTest to post poll JSON.
     */
    static RequestSpecification json(Object body) {
        return given().contentType(ContentType.JSON).body(body);
    }

    /** Creates a poll (with those fields last) whose questions have those types and choices A, B, C. */
    static ValidatableResponse create(String fields, String... types) {
        // Each type becomes one question object; they are joined with commas into the questions
        // array, so "NORMAL", "BORDA" gives two questions and no type gives an empty array.
        String questions = String.join(",", Stream.of(types).map(type -> """
                {"voteCountingType": "%s", "choices": [{"name": "A"}, {"name": "B"}, {"name": "C"}]}""".formatted(type))
                .toList());
        // The extra fields are placed after the questions array inside the object, so they must
        // start with a comma, e.g. ", \"title\": \"\"", which repeats the title key after the
        // first one.
        return json("{\"title\": \"Lunch\", \"creatorName\": \"Ann\", \"creatorEmail\": \"a@t.org\", \"questions\": [%s]%s}"
                .formatted(questions, fields)).post("/v1/polls").then();
    }

    static JsonPath poll(String fields, String... types) {
        return create(fields, types).statusCode(201).extract().jsonPath();
    }

    static String path(JsonPath poll) {
        return "/v1/polls/" + poll.getString("id");
    }

    static String votes(JsonPath poll) {
        // Only the first question is ever voted on.
        return path(poll) + "/questions/" + poll.getString("questions[0].id") + "/votes";
    }

    static RequestSpecification admin(JsonPath poll) {
        // The permission comes from the creation response; an anonymous GET of the poll shows it
        // as null.
        return given().queryParam("permission", poll.getString("permission"));
    }

    /** A vote with the values written "A1 B2" (choice name, value) for the choices A, B, C of the poll. */
    static Map<String, Object> vote(JsonPath poll, String values) {
        Map<String, Integer> map = new HashMap<>();
        for (String value : values.split(" ")) {
            // The letter's offset from 'A' picks the choice index and the rest is the integer
            // value: "B2" sets choice 1 to 2.
            map.put(poll.getString("questions[0].choices[" + (value.charAt(0) - 'A') + "].id"), Integer.valueOf(value.substring(1)));
        }
        // The voter name is always Bob; the map is immutable.
        return Map.of("voterName", "Bob", "values", map);
    }

    /** The result of a question of that type after those votes. */
    static ValidatableResponse result(String type, String... votes) {
        JsonPath poll = poll("", type);
        for (String vote : votes) {
            json(vote(poll, vote)).post(votes(poll)).then().statusCode(201);
        }
        // The result URL is the votes URL with /votes replaced; voteCount must equal the number of
        // votes posted.
        return given().get(votes(poll).replace("/votes", "/result")).then().body("voteCount", equalTo(votes.length));
    }

    @Test
    void pollLifeCycle() {
        JsonPath poll = poll("", "NORMAL", "BORDA");
        given().get(path(poll)).then().body("questions", hasSize(2)).body("permission", nullValue());
        Map<String, Object> edit = Map.of("title", "Trip", "questions", List.of(poll.getMap("questions[0]")));
        // Editing without the permission is refused with 403; with it, a POST to the same path
        // applies the edit.
        json(edit).put(path(poll)).then().statusCode(403);
        // The edit keeps only the first question, so the result has just that question's id.
        admin(poll).contentType(ContentType.JSON).body(edit).post(path(poll)).then().statusCode(200)
                .body("title", equalTo("Trip")).body("questions.id", contains(poll.getString("questions[0].id")));
        // A closed poll refuses votes with 403 until it is reopened.
        admin(poll).put(path(poll) + "/close").then().body("closed", equalTo(true));
        json(vote(poll, "A1")).post(votes(poll)).then().statusCode(403);
        admin(poll).put(path(poll) + "/reopen").then().statusCode(200);
        json(vote(poll, "A1")).post(votes(poll)).then().statusCode(201);
        admin(poll).delete(path(poll)).then().statusCode(204);
        // After deletion the poll is gone: 404.
        given().get(path(poll)).then().statusCode(404);
    }

    @Test
    void choicesAreAddedEditedAndDeleted() {
        JsonPath poll = poll("", "NORMAL");
        String choices = votes(poll).replace("/votes", "/choices");
        // Choice D is added, renamed to E, and then listed after A, B and C.
        String d = admin(poll).contentType(ContentType.JSON).body(Map.of("name", "D")).post(choices).then()
                .statusCode(201).extract().path("id");
        admin(poll).contentType(ContentType.JSON).body(Map.of("name", "E")).put(choices + "/" + d).then().statusCode(200);
        given().get(choices).then().body("name", contains("A", "B", "C", "E"));
        admin(poll).delete(choices + "/" + d).then().statusCode(204);
        given().get(choices + "/" + d).then().statusCode(404);
    }

    @Test
    void votesAreListedAndEditedByTheirAuthor() {
        JsonPath poll = poll("", "NORMAL");
        json(vote(poll, "A1")).post(votes(poll));
        JsonPath vote = json(vote(poll, "B1")).post(votes(poll)).then().statusCode(201).extract().jsonPath();
        String path = votes(poll) + "/" + vote.getString("id");
        // Pagination is "page,size"; a size of Integer.MAX_VALUE must not fail. With one element
        // per page, page 1 holds the vote posted second, while count stays the total of 2.
        given().get(votes(poll) + "?pagination=1,2147483647").then().statusCode(200);
        given().get(votes(poll) + "?pagination=1,1").then().body("count", equalTo(2)).body("elements.id", contains(vote.getString("id")));
        // A vote is changed with its own permission from its creation response: a PUT without it
        // gets 403, a POST with it gets 200.
        json(vote(poll, "C1")).put(path).then().statusCode(403);
        json(vote(poll, "C1")).queryParam("permission", vote.getString("permission")).post(path).then().statusCode(200);
        given().get(path).then().body("values", equalTo(vote(poll, "C1").get("values")));
        // The poll's admin permission can delete any vote.
        admin(poll).delete(path).then().statusCode(204);
    }

    @Test
    void eachTypeRanksTheChoicesByItsScore() {
        // NORMAL adds up the values: A = 1 + 1 = 2, B = 1 + 0 = 1, C = 1. Tied choices share rank
        // 2 and there is a single winner.
        result("NORMAL", "A1 B1", "A1", "C1 B0").body("scores.name", contains("A", "B", "C"))
                .body("scores.score", contains(2f, 1f, 1f)).body("scores.rank", contains(1, 2, 2)).body("winners", hasSize(1));
        // PERCENTAGE averages over the three votes: A (50 + 100) / 3 = 50, B (50 + 40) / 3 = 30, C
        // 60 / 3 = 20.
        result("PERCENTAGE", "A50 B50", "A100", "B40 C60").body("scores.score", contains(50f, 30f, 20f));
        // BORDA gives 3, 2 or 1 points for ranks 1, 2 and 3 and none when unranked: A 3 + 2 + 0 =
        // 5, B 2 + 3 + 2 = 7, C 1 + 1 + 3 = 5.
        result("BORDA", "A1 B2 C3", "B1 A2 C3", "C1 B2").body("scores.name", contains("B", "A", "C"))
                .body("scores.score", contains(7f, 5f, 5f)).body("scores.rank", contains(1, 2, 2));
        // A and B: one vote each way; both beat C, unranked in the second vote.
        result("CONDORCET", "A1 B1 C2", "A1", "B1 A2 C3").body("scores.name", contains("A", "B", "C"))
                .body("scores.score", contains(1f, 1f, 0f)).body("scores.rank", contains(1, 1, 3)).body("winners", hasSize(2));
    }

    @Test
    void editsKeepTheVotesInStep() {
        JsonPath poll = poll("", "BORDA");
        json(vote(poll, "A1 B2 C3")).post(votes(poll));
        json(vote(poll, "C1 A2 B3")).post(votes(poll));
        // Once B is deleted, the remaining ranks count over two choices: vote one gives A 2, C 1,
        // and vote two gives C 2, A 1, so both totals are 3.
        admin(poll).delete(votes(poll).replace("/votes", "/choices/") + poll.getString("questions[0].choices[1].id"));
        String result = votes(poll).replace("/votes", "/result");
        given().get(result).then().body("scores.score", contains(3f, 3f));
        // The copied question switches to NORMAL and is sent twice; the second copy gets a new id,
        // and the changed question's votes are dropped, so voteCount becomes 0.
        Map<String, Object> question = new HashMap<>(poll.getMap("questions[0]"));
        question.put("voteCountingType", "NORMAL");
        admin(poll).contentType(ContentType.JSON).body(Map.of("title", "Lunch", "questions", List.of(question, question)))
                .put(path(poll)).then().statusCode(200).body("questions[1].id", not(question.get("id")));
        given().get(result).then().body("voteCount", equalTo(0));
    }

    @Test
    void feedListsVotesNewestFirst() {
        JsonPath poll = poll("", "NORMAL");
        json(vote(poll, "A1")).post(votes(poll));
        // The voter name holds "&", which must come out escaped in the Atom XML; (?s) lets .*
        // cross line breaks while checking that the newer vote comes first.
        json(Map.of("voterName", "Eve & co")).post(votes(poll));
        given().get(path(poll) + "/feed").then().contentType("application/atom+xml")
                .body(matchesPattern("(?s).*<title>Lunch</title>.*Vote of Eve &amp; co.*Vote of Bob.*"));
    }

    @Test
    void exportAndCloneNeedThePermission() {
        JsonPath poll = poll("", "NORMAL");
        json(vote(poll, "A1")).post(votes(poll));
        // Export needs the permission and is served as poll-<id>.json; the clone copies the title
        // but gets a new permission and no votes.
        given().get(path(poll) + "/export").then().statusCode(403);
        admin(poll).get(path(poll) + "/export").then().body("votes", hasSize(1))
                .header("Content-Disposition", containsString("poll-" + poll.getString("id") + ".json"));
        JsonPath copy = admin(poll).post(path(poll) + "/clone").then().statusCode(201).body("title", equalTo("Lunch"))
                .body("permission", not(poll.getString("permission"))).extract().jsonPath();
        given().get(votes(copy)).then().body("count", equalTo(0));
    }

    @Test
    void assignedAndVotedPollsAreTheUsersPolls() {
        String token = AccountTest.signUp("polls5@t.org");
        JsonPath poll = poll("", "NORMAL");
        JsonPath other = poll("", "NORMAL");
        // Assigning needs both a signed-in user (401 without a token) and the poll permission (403
        // without it).
        admin(poll).put(path(poll) + "/assign").then().statusCode(401);
        given().auth().oauth2(token).put(path(poll) + "/assign").then().statusCode(403);
        admin(poll).auth().oauth2(token).put(path(poll) + "/assign").then().statusCode(200);
        // A signed-in voter sending no name is recorded as "Ann".
        json(Map.of()).auth().oauth2(token).post(votes(other)).then().body("voterName", equalTo("Ann"));
        // CREATED lists the assigned poll and PARTICIPATED the voted one; v2 returns both as a
        // plain array, while /v1/polls refuses anonymous callers with 401.
        given().auth().oauth2(token).get("/v1/polls?filter=CREATED").then().body("elements.id", contains(poll.getString("id")));
        given().auth().oauth2(token).get("/v1/polls?filter=PARTICIPATED&pagination=0,5").then()
                .body("elements.id", contains(other.getString("id"))).body("pageSize", equalTo(5));
        given().auth().oauth2(token).get("/v2/polls").then().body("id", hasSize(2));
        given().get("/v1/polls").then().statusCode(401);
    }

    @Test
    void aPollNeedsATitleQuestionsKnownTypesAndACreator() {
        // Refused in turn: an empty title, no questions, an unknown counting type, an unknown poll
        // type and an email without "@".
        create(", \"title\": \"\"", "NORMAL").statusCode(400);
        create("").statusCode(400);
        create("", "RANKED").statusCode(400);
        create(", \"pollType\": \"free\"", "NORMAL").statusCode(400);
        create(", \"creatorEmail\": \"a.t.org\"", "NORMAL").statusCode(400);
    }

    @Test
    void votesThatBreakTheRulesAreRefused() {
        JsonPath percentage = poll("", "PERCENTAGE");
        JsonPath borda = poll("", "BORDA");
        // The percentage vote totals 90 where the accepted ones total 100, and the Borda vote
        // gives two choices rank 1.
        json(vote(percentage, "A50 B40")).post(votes(percentage)).then().statusCode(400);
        json(vote(borda, "A1 B1")).post(votes(borda)).then().statusCode(400);
        // A vote naming the Borda poll's choices is refused on the percentage poll's question.
        json(vote(borda, "A1")).post(votes(percentage)).then().statusCode(400);
        json(Map.of("values", Map.of())).post(votes(borda)).then().statusCode(400);
        // A poll that has already ended or not yet begun refuses votes with 403, not 400.
        for (String dates : List.of(", \"endDate\": \"2000-01-01T00:00:00Z\"", ", \"beginDate\": \"2999-01-01T00:00:00Z\"")) {
            JsonPath poll = poll(dates, "NORMAL");
            json(vote(poll, "A1")).post(votes(poll)).then().statusCode(403);
        }
    }

    @Test
    void countingTypesAreListedAndInTheConfiguration() {
        // The four counting types are listed in this order, and an unknown id gives 404.
        given().get("/v1/voteCountingTypes").then().body("id", contains("NORMAL", "PERCENTAGE", "BORDA", "CONDORCET"));
        given().get("/v1/voteCountingTypes/BORDA").then().body("name", equalTo("Borda"));
        given().get("/v1/voteCountingTypes/RANKED").then().statusCode(404);
        given().get("/v1/configuration").then().body("voteCountingTypes", hasSize(4));
    }
}
