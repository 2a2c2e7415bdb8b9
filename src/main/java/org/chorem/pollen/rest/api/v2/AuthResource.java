/*
 * Serves v2 login and logout: login feeds the body's login and password through
 * accounts.checkLogin into accounts.login, and logout deletes the caller's token from
 * store.tokens.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import java.util.Map;
import org.chorem.pollen.rest.api.Accounts;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.v2.api.AuthApi;

public class AuthResource implements AuthApi {
    @Inject
    Store store;
    @Inject
    Session session;
    @Inject
    Accounts accounts;

    @Override
    public Map<String, Object> login(Map<String, String> body) {
        return accounts.login(accounts.checkLogin(body.get("login"), body.get("password")));
    }

    @Override
    public void logout() {
        // Runs before the token is removed; AccountTest then gets 401 for that same token.
        session.requireUser();
        store.tokens.remove(session.token());
    }
}
