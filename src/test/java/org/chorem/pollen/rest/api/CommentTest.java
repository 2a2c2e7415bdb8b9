/*
 * Exercises comments, reports and feedback over HTTP against a running Quarkus app. Each test
 * makes a fresh anonymous poll with one question of two choices through createPoll, whose reply
 * carries the ids and the creator's permission, and posts comments through comment, whose reply
 * carries the author's permission. The tests then check which permission may edit, delete or judge
 * what, and that v1 and v2 paths reach the same poll comments.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.http.ContentType;
import io.restassured.path.json.JsonPath;
import io.restassured.specification.RequestSpecification;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

@QuarkusTest
@QuarkusTestResource(MailServer.class)
class CommentTest {

    static JsonPath createPoll() {
        // Posted without a token; the reply's id, permission and the ids of questions[0] and its
        // choices are what the tests below read.
        return json().body(Map.of("title", "Lunch", "creatorName", "Ann", "creatorEmail", "ann@comment.test",
                "questions", new Object[] {Map.of("title", "Where", "voteCountingType", "NORMAL",
                        "choices", new Object[] {Map.of("name", "Here"), Map.of("name", "There")})}))
                .post("/v1/polls").then().statusCode(201).extract().jsonPath();
    }

    static RequestSpecification json() {
        return given().contentType(ContentType.JSON);
    }

    static JsonPath comment(String path, String text) {
        // Asserts 201 and a non-null permission, which the author later sends to edit or delete
        // the comment.
        return json().body(Map.of("authorName", "Bob", "text", text)).post(path)
                .then().statusCode(201).body("permission", notNullValue()).extract().jsonPath();
    }

    @Test
    void pollCommentIsAddedEditedByItsAuthorAndDeletedByTheAdmin() {
        JsonPath poll = createPoll();
        String path = "/v1/polls/" + poll.getString("id") + "/comments";
        JsonPath comment = comment(path, "Hello");
        String id = comment.getString("id");
        // The author's permission edits it by PUT; the creator's poll permission then deletes it,
        // after which GET on it answers 404.
        json().queryParam("permission", comment.getString("permission")).body(Map.of("text", "Hi"))
                .put(path + "/" + id).then().statusCode(200).body("text", equalTo("Hi"));
        given().get(path).then().statusCode(200).body("count", equalTo(1)).body("elements[0].text", equalTo("Hi"));
        given().queryParam("permission", poll.getString("permission")).delete(path + "/" + id)
                .then().statusCode(204);
        given().get(path + "/" + id).then().statusCode(404);
    }

    @Test
    void questionCommentIsAddedEditedAndDeleted() {
        JsonPath poll = createPoll();
        String path = "/v1/polls/" + poll.getString("id") + "/questions/" + poll.getString("questions[0].id")
                + "/comments";
        JsonPath comment = comment(path, "Why here?");
        String id = comment.getString("id");
        // Question comments are edited by POST on their id path here, not PUT.
        json().queryParam("permission", comment.getString("permission")).body(Map.of("text", "Why there?"))
                .post(path + "/" + id).then().statusCode(200).body("text", equalTo("Why there?"));
        given().get(path + "/" + id).then().statusCode(200).body("questionId", notNullValue());
        // A question comment does not appear in the poll's own comment list, which stays at 0.
        given().get("/v1/polls/" + poll.getString("id") + "/comments").then().body("count", equalTo(0));
        given().queryParam("permission", comment.getString("permission")).delete(path + "/" + id)
                .then().statusCode(204);
        given().get(path).then().body("count", equalTo(0));
    }

    @Test
    void v1AndV2ShareThePollComments() {
        String pollId = createPoll().getString("id");
        String v1 = comment("/v1/polls/" + pollId + "/comments", "From v1").getString("id");
        JsonPath v2 = comment("/v2/polls/" + pollId + "/comments", "From v2");
        // The v2 list holds the v1 comment, v1 reads the v2 one by id, and the v2 comment's
        // permission edits and deletes it through v2.
        given().get("/v2/polls/" + pollId + "/comments").then().statusCode(200).body("id", hasItem(v1));
        given().get("/v1/polls/" + pollId + "/comments/" + v2.getString("id")).then().statusCode(200);
        String path = "/v2/polls/" + pollId + "/comments/" + v2.getString("id");
        json().queryParam("permission", v2.getString("permission")).body(Map.of("text", "Edited"))
                .put(path).then().statusCode(200).body("text", equalTo("Edited"));
        given().queryParam("permission", v2.getString("permission")).delete(path).then().statusCode(204);
    }

    @Test
    void reportsOnEveryTargetAreListedAndJudgedByTheAdmin() {
        JsonPath poll = createPoll();
        String pollPath = "/v1/polls/" + poll.getString("id");
        String questionPath = pollPath + "/questions/" + poll.getString("questions[0].id");
        String comment = comment(pollPath + "/comments", "Spam").getString("id");
        String questionComment = comment(questionPath + "/comments", "Spam").getString("id");
        // The five targets are the poll, its question, its first choice, a poll comment and a
        // question comment, each with its own reports path.
        for (String target : new String[] {pollPath, questionPath,
                questionPath + "/choices/" + poll.getString("questions[0].choices[0].id"),
                pollPath + "/comments/" + comment, questionPath + "/comments/" + questionComment}) {
            // A report is posted without a token and starts OPEN.
            String id = json().body(Map.of("reporterName", "Eve", "reason", "rude")).post(target + "/reports")
                    .then().statusCode(201).body("status", equalTo("OPEN")).extract().path("id");
            // Read with the creator's permission, the list equals exactly this one id, so each
            // target's reports are kept apart.
            given().queryParam("permission", poll.getString("permission")).get(target + "/reports")
                    .then().statusCode(200).body("id", equalTo(List.of(id)));
            json().queryParam("permission", poll.getString("permission")).body(Map.of("status", "ACCEPTED"))
                    .put(target + "/reports/" + id).then().statusCode(200).body("status", equalTo("ACCEPTED"));
            // A body with only a reason and no status is refused with 400.
            json().queryParam("permission", poll.getString("permission")).body(Map.of("reason", "x"))
                    .put(target + "/reports/" + id).then().statusCode(400);
        }
    }

    @Test
    void feedbackIsMailedToTheAdministrators() {
        json().body(Map.of("email", "user@feedback.test", "subject", "Idea", "text", "Dark mode"))
                .post("/v1/feedback").then().statusCode(204);
        // The feedback text arrives in the last mail to admin@localhost.
        assertTrue(MailServer.lastMailTo("admin@localhost").contains("Dark mode"));
    }

    @Test
    void emptyTextIsRefused() {
        String path = "/v1/polls/" + createPoll().getString("id") + "/comments";
        // A whitespace-only text is refused on create, an empty one on edit, and feedback with no
        // text at all.
        json().body(Map.of("authorName", "Bob", "text", " ")).post(path).then().statusCode(400);
        JsonPath comment = comment(path, "Hello");
        json().queryParam("permission", comment.getString("permission")).body(Map.of("text", ""))
                .put(path + "/" + comment.getString("id")).then().statusCode(400);
        json().body(Map.of("email", "user@feedback.test", "subject", "Empty")).post("/v1/feedback")
                .then().statusCode(400);
    }

    @Test
    void othersCannotEditCommentsNorReadReports() {
        JsonPath poll = createPoll();
        String path = "/v1/polls/" + poll.getString("id") + "/comments";
        JsonPath comment = comment(path, "Mine");
        JsonPath other = comment(path, "Other");
        String commentPath = path + "/" + comment.getString("id");
        // Neither no permission nor another comment's permission can edit; the author's permission
        // cannot read the comment's reports, and poll reports without any permission get 403.
        json().body(Map.of("text", "Taken")).put(commentPath).then().statusCode(403);
        json().queryParam("permission", other.getString("permission")).body(Map.of("text", "Taken"))
                .put(commentPath).then().statusCode(403);
        given().queryParam("permission", comment.getString("permission")).get(commentPath + "/reports")
                .then().statusCode(403);
        given().get("/v1/polls/" + poll.getString("id") + "/reports").then().statusCode(403);
    }
}
