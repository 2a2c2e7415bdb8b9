/*
 * Starts the HTTP server. It builds a VertxHttpRecorder from the same five config mappings as the
 * router tasks, then calls startServer with the supplier under proxykey62, the shutdown context,
 * launch mode NORMAL, the supplier under proxykey36 and an empty results list. Any Throwable
 * raised in deploy_0, checked or unchecked, goes through rethrow$, so deploy_0 needs no throws
 * clause.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$openSocket1873327713 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.openSocket");
        deploy_0(context, $quarkus$createArray());
        return;
    }

    public void deploy_0(StartupContext context, Object[] args) {
        // The try covers the whole body, so a failure in a config lookup is rethrown the same way
        // as a failure from startServer.
        try {
            Object httpBuildTimeConfig = null;
            Object managementBuildTimeConfig = null;
            Object httpConfig = null;
            Object managementConfig = null;
            Object shutdownConfig = null;
            Object httpConfigValue = null;
            Object managementConfigValue = null;
            Object shutdownConfigValue = null;
            Object recorder = null;
            Object results = null;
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
            // This fresh empty list is handed to startServer. The shutdown context is looked up
            // under its full class name as the key, unlike the proxykey entries.
            results = new ArrayList();
            ((VertxHttpRecorder) recorder).startServer((Supplier) context.getValue("proxykey62"),
                    ((ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext")), LaunchMode.valueOf("NORMAL"),
                    (boolean) false, (boolean) true, (Supplier) context.getValue("proxykey36"), ((List) results),
                    (boolean) false, (boolean) true);
        } catch (Throwable undeclared$) {
            // rethrow$ is declared to return RuntimeException only so that this line can use
            // throw. The call itself throws before anything is returned.
            throw rethrow$(undeclared$);
        }
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

    // Rethrows any throwable unchanged, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it cannot fail. T is inferred at the call site,
        // which lets checked exceptions pass through undeclared.
        throw (T) thrown;
    }

}
