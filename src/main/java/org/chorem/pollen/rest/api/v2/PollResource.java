/*
 * Lists polls for the connected user by passing session.requireUser() and two null arguments to
 * polls.of, returning that list as it comes.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import java.util.List;
import org.chorem.pollen.rest.api.Poll;
import org.chorem.pollen.rest.api.Polls;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.v2.api.PollApi;

public class PollResource implements PollApi {
    @Inject
    Session session;
    @Inject
    Polls polls;

    @Override
    public List<Poll> getPolls() {
        return polls.of(session.requireUser(), null, null);
    }
}
