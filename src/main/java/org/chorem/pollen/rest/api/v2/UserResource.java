/*
 * Resolves v2 user lookups through the session: me returns session.requireUser(), and a lookup by
 * id returns whatever session.requireSelfOrAdministrator gives for that id.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.User;
import org.chorem.pollen.rest.api.v2.api.UserApi;

public class UserResource implements UserApi {
    @Inject
    Session session;

    @Override
    public User getConnectedUser() {
        return session.requireUser();
    }

    @Override
    public User getUser(String userId) {
        return session.requireSelfOrAdministrator(userId);
    }
}
