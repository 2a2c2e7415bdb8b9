/*
 * Builds the handler that deals with HTTP request bodies and stores it in the shared startup
 * context under proxykey69, where the finalizeRouter task reads it. deploy records the step name
 * and then calls deploy_0 with an empty argument array. deploy_0 reads five config mappings, wraps
 * the three runtime ones in RuntimeValue, builds a VertxHttpRecorder from all five, and asks it
 * for the handler. Nothing is kept in fields, so the context is the only way the result reaches
 * later tasks.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$bodyHandler1176441513 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.bodyHandler");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] args) {
        Object httpBuildTimeConfig = null;
        Object managementBuildTimeConfig = null;
        Object httpConfig = null;
        Object managementConfig = null;
        Object shutdownConfig = null;
        Object httpConfigValue = null;
        Object managementConfigValue = null;
        Object shutdownConfigValue = null;
        Object recorder = null;
        Object bodyHandler = null;
        // The prefix quarkus.http is mapped twice, once to the build-time interface and once to
        // the runtime one, and each lookup goes through the global config again.
        httpBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(VertxHttpBuildTimeConfig.class, "quarkus.http");
        managementBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(ManagementInterfaceBuildTimeConfig.class, "quarkus.management");
        httpConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxHttpConfig.class,
                "quarkus.http");
        managementConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ManagementConfig.class,
                "quarkus.management");
        shutdownConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ShutdownConfig.class,
                "quarkus.shutdown");
        // Only the three runtime mappings are wrapped in RuntimeValue, because the recorder
        // constructor takes the two build-time mappings directly.
        httpConfigValue = new RuntimeValue(httpConfig);
        managementConfigValue = new RuntimeValue(managementConfig);
        shutdownConfigValue = new RuntimeValue(shutdownConfig);
        recorder = new VertxHttpRecorder((VertxHttpBuildTimeConfig) httpBuildTimeConfig,
                (ManagementInterfaceBuildTimeConfig) managementBuildTimeConfig,
                (RuntimeValue<VertxHttpConfig>) httpConfigValue, (RuntimeValue<ManagementConfig>) managementConfigValue,
                (RuntimeValue<ShutdownConfig>) shutdownConfigValue);
        bodyHandler = ((VertxHttpRecorder) recorder).createBodyHandler();
        // finalizeRouter reads this key, so this task must run before that one.
        context.putValue("proxykey69", bodyHandler);
    }

    /**
     * Supplies the args array for deploy_0, which has zero elements here.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

}
