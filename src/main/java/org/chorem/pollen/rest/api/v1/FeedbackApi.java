/*
 * Accepts feedback posted to /v1/feedback and mails it to each address in pollen.administrators,
 * answering 400 when the text is missing or blank and 502 when no mail went out.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.List;
import org.chorem.pollen.rest.api.Mailer;
import org.chorem.pollen.rest.api.Store;
import org.eclipse.microprofile.config.inject.ConfigProperty;

@Path("/v1/feedback")
@Produces(MediaType.APPLICATION_JSON)
public class FeedbackApi {
    @Inject
    Mailer mailer;
    @ConfigProperty(name = "pollen.administrators")
    List<String> administrators;

    public record Feedback(String email, String subject, String text) {
    }

    /** Mails the feedback to every administrator; 502 when no mail went out. */
    @POST
    public void addFeedBack(Feedback feedback) {
        if (feedback == null || feedback.text() == null || feedback.text().isBlank()) {
            throw Store.error(400, "text is required");
        }
        // sent ORs every send result, so one successful mail is enough; with no administrators
        // configured the loop never runs and the answer is 502.
        boolean sent = false;
        for (String administrator : administrators) {
            // trim drops spaces left around the entries of the configured list.
            sent |= mailer.send(administrator.trim(), "Feedback: " + feedback.subject(),
                    "From: " + feedback.email() + "\n\n" + feedback.text());
        }
        if (!sent) {
            throw Store.error(502, "the feedback could not be mailed");
        }
    }
}
