/*
 * Passes the resource id and preview size to resources.preview and returns its Response as it
 * comes; ResourceApi sets size to 200 when the query omits it.
 */
package org.chorem.pollen.rest.api.v2;

import jakarta.inject.Inject;
import jakarta.ws.rs.core.Response;
import java.io.IOException;
import org.chorem.pollen.rest.api.Resources;
import org.chorem.pollen.rest.api.v2.api.ResourceApi;

public class ResourceResource implements ResourceApi {
    @Inject
    Resources resources;

    @Override
    public Response getPreview(String resourceId, int size) throws IOException {
        return resources.preview(resourceId, size);
    }
}
