/*
 * Answers GET /v1/health with a fixed status of UP and checks no dependency.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.Map;

@Path("/v1/health")
@Produces(MediaType.APPLICATION_JSON)
public class HealthApi {

    @GET
    public Map<String, String> getStatus() {
        return Map.of("status", "UP");
    }
}
