/*
 * Tests file resources over HTTP. upload posts a multipart file to /v1/resources, checks the
 * stored size and returns the new id, and png builds a blank 100×80 PNG for image cases. Tests
 * cover raw and base64 uploads, the download header, scaled previews in v1 and v2, deletion,
 * refusals, user avatars, ownership and RESOURCE choices in polls, which reuse PollTest's helpers.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.path.json.JsonPath;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

@QuarkusTest
@QuarkusTestResource(MailServer.class)
class ResourceTest {
    /**
     * Five bytes, which is why the base64 upload reports size 5.
     */
    static final byte[] TEXT = "hello".getBytes(StandardCharsets.UTF_8);

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The 100×80 size gives a 5:4 ratio that the preview test relies on.
        ImageIO.write(new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static String upload(String name, byte[] content, String type) {
        // The reported size must equal the number of bytes sent.
        return given().multiPart("file", name, content, type).post("/v1/resources")
                .then().statusCode(201).body("size", equalTo(content.length)).extract().path("id");
    }

    @Test
    void uploadAndReadInBothForms() throws Exception {
        byte[] png = png();
        String id = upload("a.png", png, "image/png");
        given().get("/v1/resources/" + id + "/meta").then().statusCode(200)
                .body("name", equalTo("a.png")).body("contentType", equalTo("image/png"));
        assertArrayEquals(png, given().get("/v1/resources/" + id).then().statusCode(200)
                .contentType("image/png").extract().asByteArray());
        // The base64 route takes JSON with name, contentType and content; the reported size is
        // that of the decoded bytes.
        String id64 = given().contentType("application/json")
                .body(Map.of("name", "a.txt", "contentType", "text/plain", "content", Base64.getEncoder().encodeToString(TEXT)))
                .post("/v1/resources/base64").then().statusCode(201).body("size", equalTo(5)).extract().path("id");
        assertArrayEquals(TEXT, given().get("/v1/resources/" + id64).then().statusCode(200)
                .contentType("text/plain").extract().asByteArray());
    }

    @Test
    void downloadIsAnAttachment() {
        String id = upload("notes.txt", TEXT, "text/plain");
        assertArrayEquals(TEXT, given().get("/v1/resources/" + id + "/download").then().statusCode(200)
                .header("Content-Disposition", "attachment; filename=\"notes.txt\"").extract().asByteArray());
        // The name holds quotes, a carriage return and a line feed; each becomes "_" in the
        // filename, so `my "notes"\r\n.txt` gives "my _notes___.txt".
        String odd = given().contentType("application/json").body(Map.of("name", "my \"notes\"\r\n.txt", "content", "aGk="))
                .post("/v1/resources/base64").then().extract().path("id");
        given().get("/v1/resources/" + odd + "/download").then()
                .header("Content-Disposition", "attachment; filename=\"my _notes___.txt\"");
    }

    @Test
    void previewFitsTheSizeInV1AndV2() throws Exception {
        String id = upload("a.png", png(), "image/png");
        for (String path : new String[] {"/v1/resources/" + id + "/preview", "/v2/resources/" + id + "/preview"}) {
            // With size 50, the 100×80 image is scaled to 50×40, keeping its ratio.
            byte[] preview = given().queryParam("size", 50).get(path).then().statusCode(200)
                    .contentType("image/png").extract().asByteArray();
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(preview));
            assertEquals(50, image.getWidth());
            assertEquals(40, image.getHeight());
        }
    }

    @Test
    void deleteRemovesIt() {
        String id = upload("a.txt", TEXT, "text/plain");
        given().delete("/v1/resources/" + id).then().statusCode(204);
        given().get("/v1/resources/" + id + "/meta").then().statusCode(404);
    }

    @Test
    void refusesTooLargeNotAnImageAndUnknownIds() throws Exception {
        // One byte over the 10485760 limit is refused with 413 and a message naming the limit.
        given().multiPart("file", "big.bin", new byte[10485761], "application/octet-stream").post("/v1/resources")
                .then().statusCode(413).body("message", equalTo("resource larger than 10485760 bytes"));
        String id = upload("a.txt", TEXT, "text/plain");
        // Only images get a preview; text gives 415 on both versions.
        given().get("/v1/resources/" + id + "/preview").then().statusCode(415);
        given().get("/v2/resources/" + id + "/preview").then().statusCode(415);
        byte[] broken = Arrays.copyOf(png(), 40);
        // A PNG cut to its first 40 bytes still uploads as image/png, but its preview fails with
        // 415.
        given().get("/v1/resources/" + upload("b.png", broken, "image/png") + "/preview").then().statusCode(415);
        // A content type without a subtype is refused with 400.
        given().contentType("application/json").body(Map.of("name", "a.txt", "contentType", "text", "content", "aGk="))
                .post("/v1/resources/base64").then().statusCode(400);
        // The empty suffix covers the raw content route; every route answers 404 for an unknown
        // id.
        for (String path : new String[] {"", "/meta", "/download", "/preview"}) {
            given().get("/v1/resources/unknown" + path).then().statusCode(404);
        }
        given().delete("/v1/resources/unknown").then().statusCode(404);
    }

    @Test
    void avatarLifeCycle() throws Exception {
        String token = AccountTest.signUp("avatar@test.org");
        String userId = given().auth().oauth2(token).get("/v1/users/me").then().extract().path("id");
        byte[] png = png();
        // An upload through /v1/users/me/resources is owned by the signed-in user.
        String id = given().auth().oauth2(token).multiPart("file", "me.png", png, "image/png").post("/v1/users/me/resources")
                .then().statusCode(201).body("ownerId", equalTo(userId)).extract().path("id");
        // The avatar is set from a resource id and served at /v1/users/{id}/avatar. It can be
        // removed through /me or through the user's own id, and either way the user's avatarId
        // ends as null.
        given().auth().oauth2(token).queryParam("resourceId", id).put("/v1/users/me/avatar")
                .then().statusCode(200).body("avatarId", equalTo(id));
        assertArrayEquals(png, given().auth().oauth2(token).get("/v1/users/" + userId + "/avatar")
                .then().statusCode(200).contentType("image/png").extract().asByteArray());
        given().auth().oauth2(token).delete("/v1/users/me/avatar").then().statusCode(204);
        given().auth().oauth2(token).get("/v1/users/" + userId + "/avatar").then().statusCode(404);
        given().auth().oauth2(token).queryParam("resourceId", id).put("/v1/users/me/avatar").then().statusCode(200);
        given().auth().oauth2(token).delete("/v1/users/" + userId + "/avatar").then().statusCode(204);
        given().auth().oauth2(token).get("/v1/users/me").then().body("avatarId", equalTo(null));
    }

    @Test
    void onlyTheOwnerDeletesAResource() {
        String owner = AccountTest.signUp("owner@test.org");
        String id = given().auth().oauth2(owner).multiPart("file", "a.txt", TEXT, "text/plain").post("/v1/resources")
                .then().statusCode(201).extract().path("id");
        // A resource uploaded with a token belongs to that user; another user's delete gets 403.
        given().auth().oauth2(AccountTest.signUp("other@test.org")).delete("/v1/resources/" + id).then().statusCode(403);
        given().auth().oauth2(owner).delete("/v1/resources/" + id).then().statusCode(204);
    }

    @Test
    void aResourceChoiceNamesAnExistingResource() {
        String id = upload("a.txt", TEXT, "text/plain");
        // A RESOURCE choice must name an existing resource: an unknown id refuses the poll with
        // 400, and adding such a choice without a resourceId is refused with 400.
        String poll = "{\"title\": \"Pick\", \"creatorName\": \"Ann\", \"creatorEmail\": \"a@t.org\", \"questions\": "
                + "[{\"voteCountingType\": \"NORMAL\", \"choices\": [{\"name\": \"A\", \"choiceType\": \"RESOURCE\", \"resourceId\": \"%s\"}]}]}";
        JsonPath created = PollTest.json(poll.formatted(id)).post("/v1/polls").then().statusCode(201)
                .body("questions[0].choices[0].resourceId", equalTo(id)).extract().jsonPath();
        PollTest.json(poll.formatted("unknown")).post("/v1/polls").then().statusCode(400);
        PollTest.admin(created).contentType("application/json").body(Map.of("name", "B", "choiceType", "RESOURCE"))
                .post(PollTest.path(created) + "/questions/" + created.getString("questions[0].id") + "/choices")
                .then().statusCode(400);
    }
}
