/*
 * Checks over HTTP that every health route reports status UP and that /v1/configuration gives a
 * version, the UI address and the upload limit, with MailServer supplying the SMTP host and port.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.notNullValue;

import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.junit.QuarkusTest;
import org.junit.jupiter.api.Test;

@QuarkusTest
@QuarkusTestResource(MailServer.class)
class HealthTest {

    @Test
    void healthRoutesAnswerUp() {
        for (String path : new String[] {"/q/health", "/q/health/live", "/q/health/ready", "/q/health/started",
                "/q/health/well", "/q/health/group", "/v1/health", "/v2/health"}) {
            given().get(path).then().statusCode(200).body("status", equalTo("UP"));
        }
    }

    @Test
    void configurationGivesVersionAndSettings() {
        // 10485760 bytes is 10 × 1024 × 1024; ResourceTest expects an upload one byte larger to be
        // refused with 413.
        given().get("/v1/configuration").then().statusCode(200)
                .body("version", notNullValue())
                .body("uiUrl", equalTo("http://localhost:4200"))
                .body("maxResourceSize", equalTo(10485760));
    }
}
