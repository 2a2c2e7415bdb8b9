/*
 * Declares GET /v2/resources/{resourceId}/preview; there is no @Produces here, so the returned
 * Response sets its own media type.
 */
package org.chorem.pollen.rest.api.v2.api;

import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;
import java.io.IOException;

@Path("/v2/resources")
public interface ResourceApi {

    @GET
    @Path("/{resourceId}/preview")
    Response getPreview(@PathParam("resourceId") String resourceId, @QueryParam("size") @DefaultValue("200") int size)
            throws IOException;
}
