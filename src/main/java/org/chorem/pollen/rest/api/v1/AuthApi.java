package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import java.util.Map;
import org.chorem.pollen.rest.api.Accounts;
import org.chorem.pollen.rest.api.Mailer;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.User;

@Path("/v1/auth")
@Produces(MediaType.APPLICATION_JSON)
public class AuthApi {
    @Inject
    Store store;
    @Inject
    Session session;
    @Inject
    Accounts accounts;
    @Inject
    Mailer mailer;

    @POST
    @Path("login")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public Map<String, Object> login(@FormParam("login") String login, @FormParam("password") String password) {
        return accounts.login(accounts.checkLogin(login, password));
    }

    @POST
    @Path("login2")
    public Map<String, Object> login2Post(Map<String, String> body) {
        return accounts.login(accounts.checkLogin(body.get("login"), body.get("password")));
    }

    @PUT
    @Path("login2")
    public Map<String, Object> login2Put(Map<String, String> body) {
        return login2Post(body);
    }

    @DELETE
    @Path("logout")
    public void logout() {
        session.requireUser();
        store.tokens.remove(session.token());
    }

    @POST
    @Path("lostPassword")
    public void lostPassword(@QueryParam("email") String email) {
        User user = email == null ? null : accounts.findByEmail(email);
        if (user != null) {
            String password = Accounts.randomPassword();
            user.passwordHash = Accounts.hash(password);
            mailer.send(email, "Your new password", "Your new password is: " + password + "\n");
        }
    }

    @POST
    @Path("resendValidation")
    public void resendValidationPost(@QueryParam("email") String email) {
        User user = session.requireUser();
        accounts.sendValidation(user.emailAddresses.stream().filter(address -> address.email.equalsIgnoreCase(email))
                .findFirst().orElseThrow(() -> Store.error(404, "not an address of yours: " + email)));
    }

    @PUT
    @Path("resendValidation")
    public void resendValidationPut(@QueryParam("email") String email) {
        resendValidationPost(email);
    }
}
