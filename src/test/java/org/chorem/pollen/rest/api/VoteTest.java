package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.rest.api.PollTest.poll;
import static org.chorem.pollen.rest.api.PollTest.question;
import static org.chorem.pollen.rest.api.PollTest.vote;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;

import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.http.ContentType;
import io.restassured.path.json.JsonPath;
import io.restassured.response.ValidatableResponse;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

@QuarkusTest
@QuarkusTestResource(MailServer.class)
class VoteTest {

    /** The values of a vote written "A1 B2" (choice name, value) for that poll's choices A, B, C. */
    static Map<String, Integer> values(JsonPath poll, String vote) {
        Map<String, Integer> values = new HashMap<>();
        for (String value : vote.split(" ")) {
            values.put(poll.getString("questions[0].choices[" + (value.charAt(0) - 'A') + "].id"),
                    Integer.valueOf(value.substring(1)));
        }
        return values;
    }

    /** The result of a question of that type after those votes. */
    static ValidatableResponse result(String type, String... votes) {
        JsonPath poll = poll(type, "");
        for (String vote : votes) {
            vote(question(poll), "Bob", values(poll, vote));
        }
        return given().get(question(poll) + "/result").then().statusCode(200).body("voteCount", equalTo(votes.length))
                .body("voteCountingType", equalTo(type));
    }

    @Test
    void votesAreAddedListedEditedByTheirAuthorAndDeleted() {
        JsonPath poll = poll("NORMAL", "");
        String votes = question(poll) + "/votes";
        vote(question(poll), "Bob", values(poll, "A1"));
        JsonPath vote = given().contentType(ContentType.JSON).body(Map.of("voterName", "Eve", "values", values(poll, "B1")))
                .post(votes).then().statusCode(201).extract().jsonPath();
        String path = votes + "/" + vote.getString("id");
        given().queryParam("pagination", "1,1").get(votes).then().statusCode(200).body("count", equalTo(2))
                .body("elements.voterName", contains("Eve"));
        given().contentType(ContentType.JSON).body(Map.of("values", values(poll, "C1"))).put(path).then().statusCode(403);
        given().contentType(ContentType.JSON).body(Map.of("values", values(poll, "C1")))
                .queryParam("permission", vote.getString("permission")).post(path).then().statusCode(200);
        given().get(path).then().statusCode(200).body("voterName", equalTo("Eve"))
                .body("values", equalTo(values(poll, "C1")));
        given().delete(path).then().statusCode(403);
        given().queryParam("permission", poll.getString("permission")).delete(path).then().statusCode(204);
        given().get(path).then().statusCode(404);
    }

    @Test
    void normalCountsTheOnes() {
        result("NORMAL", "A1 B1", "A1", "C1 B0").body("scores.name", contains("A", "B", "C"))
                .body("scores.score", contains(2f, 1f, 1f)).body("scores.rank", contains(1, 2, 2)).body("winners", hasSize(1));
    }

    @Test
    void percentageAveragesTheShares() {
        result("PERCENTAGE", "A50 B50", "A100", "B40 C60").body("scores.name", contains("A", "B", "C"))
                .body("scores.score", contains(50f, 30f, 20f)).body("scores.rank", contains(1, 2, 3));
    }

    @Test
    void bordaGivesPointsByRank() {
        result("BORDA", "A1 B2 C3", "B1 A2 C3", "C1 B2").body("scores.name", contains("B", "A", "C"))
                .body("scores.score", contains(7f, 5f, 5f)).body("scores.rank", contains(1, 2, 2)).body("winners", hasSize(1));
    }

    @Test
    void condorcetCountsTheChoicesBeatenWithTiesAndUnrankedLast() {
        result("CONDORCET", "A1 B1 C2", "A1 C2", "B1 A2 C3").body("scores.name", contains("A", "B", "C"))
                .body("scores.score", contains(1f, 1f, 0f)).body("scores.rank", contains(1, 1, 3)).body("winners", hasSize(2));
    }

    @Test
    void valuesThatBreakTheTypeAreRefused() {
        JsonPath percentage = poll("PERCENTAGE", "");
        JsonPath borda = poll("BORDA", "");
        for (Map<String, Integer> values : new Map[] {values(percentage, "A50 B40"), values(borda, "A1")}) {
            given().contentType(ContentType.JSON).body(Map.of("voterName", "Bob", "values", values))
                    .post(question(percentage) + "/votes").then().statusCode(400);
        }
        given().contentType(ContentType.JSON).body(Map.of("voterName", "Bob", "values", values(borda, "A1 B1")))
                .post(question(borda) + "/votes").then().statusCode(400);
        given().contentType(ContentType.JSON).body(Map.of("values", values(borda, "A1")))
                .post(question(borda) + "/votes").then().statusCode(400);
    }

    @Test
    void closedOrEndedPollsTakeNoVotes() {
        JsonPath ended = poll("NORMAL", "\"endDate\": \"2000-01-01T00:00:00Z\",");
        JsonPath future = poll("NORMAL", "\"beginDate\": \"2999-01-01T00:00:00Z\",");
        JsonPath closed = poll("NORMAL", "");
        given().queryParam("permission", closed.getString("permission")).put("/v1/polls/" + closed.getString("id") + "/close");
        for (JsonPath poll : new JsonPath[] {ended, future, closed}) {
            given().contentType(ContentType.JSON).body(Map.of("voterName", "Bob", "values", values(poll, "A1")))
                    .post(question(poll) + "/votes").then().statusCode(403);
        }
    }

    @Test
    void countingTypesAreListedAndInTheConfiguration() {
        given().get("/v1/voteCountingTypes").then().statusCode(200).body("id", contains("NORMAL", "PERCENTAGE", "BORDA", "CONDORCET"));
        given().get("/v1/voteCountingTypes/BORDA").then().statusCode(200).body("name", equalTo("Borda"));
        given().get("/v1/voteCountingTypes/RANKED").then().statusCode(404);
        given().get("/v1/configuration").then().body("voteCountingTypes", hasSize(4));
    }
}
