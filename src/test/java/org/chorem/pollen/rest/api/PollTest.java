package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.nullValue;

import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.http.ContentType;
import io.restassured.path.json.JsonPath;
import org.junit.jupiter.api.Test;

@QuarkusTest
@QuarkusTestResource(MailServer.class)
class PollTest {

    /** A FREE poll with one question of that type and choices A, B, C; answers the created poll. */
    static JsonPath poll(String type) {
        return given().contentType(ContentType.JSON).body("""
                {"title": "Lunch", "creatorName": "Ann", "creatorEmail": "ann@test.org", "questions": [{"title": "Where?",
                 "voteCountingType": "%s", "choices": [{"name": "A"}, {"name": "B"}, {"name": "C"}]}]}""".formatted(type))
                .post("/v1/polls").then().statusCode(201).extract().jsonPath();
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
}
