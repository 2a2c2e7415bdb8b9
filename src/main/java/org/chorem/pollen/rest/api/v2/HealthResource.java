/*
 * Answers the fixed map {"status": "UP"} on every call, reading no state.
 */
package org.chorem.pollen.rest.api.v2;

import java.util.Map;
import org.chorem.pollen.rest.api.v2.api.HealthApi;

public class HealthResource implements HealthApi {

    @Override
    public Map<String, String> status() {
        return Map.of("status", "UP");
    }
}
