/*
 * Declares GET /v2/health, returning a string map written as JSON.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.Map;

@Path("/v2/health")
@Produces(MediaType.APPLICATION_JSON)
public interface HealthApi {

    @GET
    Map<String, String> status();
}
