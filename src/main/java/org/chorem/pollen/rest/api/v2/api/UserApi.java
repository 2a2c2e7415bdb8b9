/*
 * Declares the v2 user lookups; JAX-RS prefers the literal me path over the {userId} template, so
 * /v2/users/me reaches getConnectedUser.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import org.chorem.pollen.rest.api.User;

@Path("/v2/users")
@Produces(MediaType.APPLICATION_JSON)
public interface UserApi {

    @GET
    @Path("me")
    User getConnectedUser();

    @GET
    @Path("{userId}")
    User getUser(@PathParam("userId") String userId);
}
