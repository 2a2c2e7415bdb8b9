/*
 * Answers in one JSON object the configuration a client needs: version, UI address, maximum
 * resource size, latest terms version, every vote counting type's name and the active login
 * providers. The first three values come from injected MicroProfile config properties.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.chorem.pollen.rest.api.LoginProviders;
import org.chorem.pollen.rest.api.VoteCountingType;
import org.eclipse.microprofile.config.inject.ConfigProperty;

@Path("/v1/configuration")
@Produces(MediaType.APPLICATION_JSON)
public class TransverseApi {
    @ConfigProperty(name = "pollen.version")
    String version;
    @ConfigProperty(name = "pollen.ui.url")
    String uiUrl;
    @ConfigProperty(name = "pollen.resource.max-size")
    long maxResourceSize;
    @Inject
    LoginProviders loginProviders;

    @GET
    public Map<String, Object> getConfiguration() {
        // LinkedHashMap keeps the keys in insertion order in the answer.
        Map<String, Object> configuration = new LinkedHashMap<>();
        configuration.put("version", version);
        configuration.put("uiUrl", uiUrl);
        configuration.put("maxResourceSize", maxResourceSize);
        configuration.put("gtuVersion", GtuApi.latestVersion());
        // Names are the enum constant names, one per counting type, in declaration order.
        configuration.put("voteCountingTypes", Arrays.stream(VoteCountingType.values()).map(Enum::name).toList());
        configuration.put("loginProviders", loginProviders.activeWithoutSecret());
        return configuration;
    }
}
