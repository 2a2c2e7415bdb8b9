/*
 * Creates the main router and its Mutiny-wrapped counterpart. It builds a VertxHttpRecorder from
 * the five config mappings and calls initializeRouter with the supplier under proxykey62, storing
 * the result as proxykey68. It then passes that key's value to createMutinyRouter and stores the
 * result as proxykey70. initializeRouter and finalizeRouter both read proxykey68, and
 * finalizeRouter also reads proxykey70, so this task has to run before both of them.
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

import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$preinitializeRouter1141331088 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.preinitializeRouter");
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
        httpBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxHttpBuildTimeConfig.class,
                "quarkus.http");
        managementBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ManagementInterfaceBuildTimeConfig.class,
                "quarkus.management");
        httpConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(VertxHttpConfig.class,
                "quarkus.http");
        managementConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ManagementConfig.class,
                "quarkus.management");
        shutdownConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(ShutdownConfig.class,
                "quarkus.shutdown");
        httpConfigValue = new RuntimeValue(httpConfig);
        managementConfigValue = new RuntimeValue(managementConfig);
        shutdownConfigValue = new RuntimeValue(shutdownConfig);
        recorder = new VertxHttpRecorder((VertxHttpBuildTimeConfig) httpBuildTimeConfig,
                (ManagementInterfaceBuildTimeConfig) managementBuildTimeConfig,
                (RuntimeValue<VertxHttpConfig>) httpConfigValue, (RuntimeValue<ManagementConfig>) managementConfigValue,
                (RuntimeValue<ShutdownConfig>) shutdownConfigValue);
        // proxykey62 must already be in the context before this call.
        Object router = ((VertxHttpRecorder) recorder).initializeRouter((Supplier) context.getValue("proxykey62"));
        // This is stored first because the next call reads the router back from this same key.
        context.putValue("proxykey68", router);
        Object mutinyRouter = ((VertxHttpRecorder) recorder).createMutinyRouter((RuntimeValue) context
                .getValue("proxykey68"));
        context.putValue("proxykey70", mutinyRouter);
    }

    /**
     * Supplies the args array for deploy_0, which has zero elements here.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

}
