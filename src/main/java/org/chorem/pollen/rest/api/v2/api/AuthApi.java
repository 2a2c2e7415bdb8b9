/*
 * Declares the v2 JAX-RS auth routes under /v2/auth: POST login reads the request body as a string
 * map, and DELETE logout takes no input.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.Map;

@Path("/v2/auth")
@Produces(MediaType.APPLICATION_JSON)
public interface AuthApi {

    @POST
    @Path("login")
    Map<String, Object> login(Map<String, String> body);

    @DELETE
    @Path("logout")
    void logout();
}
