/*
 * Creates the CORS handler from the runtime quarkus.http mapping and stores it in the startup
 * context under proxykey130. finalizeRouter later wraps it in a normal (non-failure) filter with
 * priority 300. Only the runtime HTTP mapping is needed, so a CORSRecorder is built instead of the
 * full VertxHttpRecorder.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.cors.CORSRecorder;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$cors1160642915 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.cors");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] args) {
        Object httpConfig = null;
        Object httpConfigValue = null;
        Object corsRecorder = null;
        Object corsHandler = null;
        httpConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxHttpConfig.class,
                "quarkus.http");
        httpConfigValue = new RuntimeValue(httpConfig);
        corsRecorder = new CORSRecorder((RuntimeValue<VertxHttpConfig>) httpConfigValue);
        // corsHandler is called with a null argument, and its result is stored unchanged.
        corsHandler = ((CORSRecorder) corsRecorder).corsHandler(null);
        context.putValue("proxykey130", corsHandler);
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

}
