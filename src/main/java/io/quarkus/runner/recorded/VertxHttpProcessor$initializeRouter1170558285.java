/*
 * Builds the framework router and registers seven SmallRye Health endpoints on it. It then sends
 * the root path, and every path below it, on the main router to the application handler, and
 * finally creates one more router. Both routers come from VertxHttpRecorder.initializeRouter with
 * the supplier under proxykey62. The framework router is stored as proxykey408 and the extra
 * router as proxykey412; finalizeRouter reads both and mounts the framework router under /q/. The
 * main router must already be stored under proxykey68 by preinitializeRouter.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthGroupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeIndividualHealthGroupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeLivenessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeReadinessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeStartupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeWellnessHandler;
import io.quarkus.vertx.http.runtime.BasicRoute;
import io.quarkus.vertx.http.runtime.HandlerType;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;
import io.vertx.core.Handler;

import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$initializeRouter1170558285 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.initializeRouter");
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
        Object healthRoute = null;
        Object healthHandler = null;
        Object handlerType = null;
        Object livenessRoute = null;
        Object livenessHandler = null;
        Object readinessRoute = null;
        Object readinessHandler = null;
        Object groupRoute = null;
        Object groupHandler = null;
        Object individualGroupRoute = null;
        Object individualGroupHandler = null;
        Object wellnessRoute = null;
        Object wellnessHandler = null;
        Object startedRoute = null;
        Object startupHandler = null;
        Object rootRoute = null;
        Object wildcardRoute = null;
        Object mainHandler = null;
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
        // This is stored before any addRoute call because every health route below reads the
        // router back from proxykey408 rather than from the local variable.
        Object frameworkRouter = ((VertxHttpRecorder) recorder).initializeRouter((Supplier) context.getValue("proxykey62"));
        context.putValue("proxykey408", frameworkRouter);
        // Each BasicRoute is passed to addRoute as a Function. The name holds the full path and
        // the path is relative to the framework router: /pollen-rest-api/ plus q/ plus health
        // gives the name, while the path is /health.
        healthRoute = new BasicRoute();
        ((BasicRoute) healthRoute).setName("/pollen-rest-api/q/health");
        ((BasicRoute) healthRoute).setPath("/health");
        healthHandler = new SmallRyeHealthHandler();
        // HandlerType is parsed by name for each route. valueOf throws IllegalArgumentException
        // for a name that is not an enum constant.
        handlerType = HandlerType.valueOf("NORMAL");
        ((VertxHttpRecorder) recorder).addRoute(((RuntimeValue) context.getValue("proxykey408")),
                ((Function) healthRoute), ((Handler) healthHandler),
                ((HandlerType) handlerType));
        // This is the liveness endpoint, with the relative path /health/live.
        livenessRoute = new BasicRoute();
        ((BasicRoute) livenessRoute).setName("/pollen-rest-api/q/health/live");
        ((BasicRoute) livenessRoute).setPath("/health/live");
        livenessHandler = new SmallRyeLivenessHandler();
        handlerType = HandlerType.valueOf("NORMAL");
        ((VertxHttpRecorder) recorder).addRoute(((RuntimeValue) context.getValue("proxykey408")),
                ((Function) livenessRoute), ((Handler) livenessHandler),
                ((HandlerType) handlerType));
        // This is the readiness endpoint, with the relative path /health/ready.
        readinessRoute = new BasicRoute();
        ((BasicRoute) readinessRoute).setName("/pollen-rest-api/q/health/ready");
        ((BasicRoute) readinessRoute).setPath("/health/ready");
        readinessHandler = new SmallRyeReadinessHandler();
        handlerType = HandlerType.valueOf("NORMAL");
        ((VertxHttpRecorder) recorder).addRoute(((RuntimeValue) context.getValue("proxykey408")),
                ((Function) readinessRoute), ((Handler) readinessHandler),
                ((HandlerType) handlerType));
        // This is the exact /health/group path. The next route adds the wildcard form for paths
        // below it.
        groupRoute = new BasicRoute();
        ((BasicRoute) groupRoute).setName("/pollen-rest-api/q/health/group");
        ((BasicRoute) groupRoute).setPath("/health/group");
        groupHandler = new SmallRyeHealthGroupHandler();
        handlerType = HandlerType.valueOf("NORMAL");
        ((VertxHttpRecorder) recorder).addRoute(((RuntimeValue) context.getValue("proxykey408")),
                ((Function) groupRoute), ((Handler) groupHandler),
                ((HandlerType) handlerType));
        individualGroupRoute = new BasicRoute();
        ((BasicRoute) individualGroupRoute).setName("/pollen-rest-api/q/health/group/");
        ((BasicRoute) individualGroupRoute).setPath("/health/group/*");
        individualGroupHandler = new SmallRyeIndividualHealthGroupHandler();
        handlerType = HandlerType.valueOf("NORMAL");
        ((VertxHttpRecorder) recorder).addRoute(((RuntimeValue) context.getValue("proxykey408")),
                ((Function) individualGroupRoute), ((Handler) individualGroupHandler),
                ((HandlerType) handlerType));
        // This is the wellness endpoint, with the relative path /health/well.
        wellnessRoute = new BasicRoute();
        ((BasicRoute) wellnessRoute).setName("/pollen-rest-api/q/health/well");
        ((BasicRoute) wellnessRoute).setPath("/health/well");
        wellnessHandler = new SmallRyeWellnessHandler();
        handlerType = HandlerType.valueOf("NORMAL");
        ((VertxHttpRecorder) recorder).addRoute(((RuntimeValue) context.getValue("proxykey408")),
                ((Function) wellnessRoute), ((Handler) wellnessHandler),
                ((HandlerType) handlerType));
        // This is the startup endpoint, with the relative path /health/started.
        startedRoute = new BasicRoute();
        ((BasicRoute) startedRoute).setName("/pollen-rest-api/q/health/started");
        ((BasicRoute) startedRoute).setPath("/health/started");
        startupHandler = new SmallRyeStartupHandler();
        handlerType = HandlerType.valueOf("NORMAL");
        ((VertxHttpRecorder) recorder).addRoute(((RuntimeValue) context.getValue("proxykey408")),
                ((Function) startedRoute), ((Handler) startupHandler),
                ((HandlerType) handlerType));
        // The root route and the wildcard route go on the main router from proxykey68, not on the
        // framework router. Both use order 20500 and the same handler from proxykey401.
        rootRoute = new BasicRoute();
        ((BasicRoute) rootRoute).setOrder((int) 20500);
        ((BasicRoute) rootRoute).setPath("/");
        mainHandler = context.getValue("proxykey401");
        handlerType = HandlerType.valueOf("NORMAL");
        ((VertxHttpRecorder) recorder).addRoute(((RuntimeValue) context.getValue("proxykey68")),
                ((Function) rootRoute), ((Handler) mainHandler),
                ((HandlerType) handlerType));
        wildcardRoute = new BasicRoute();
        ((BasicRoute) wildcardRoute).setOrder((int) 20500);
        ((BasicRoute) wildcardRoute).setPath("/*");
        // This is the same proxykey401 handler again, read afresh from the context.
        mainHandler = context.getValue("proxykey401");
        handlerType = HandlerType.valueOf("NORMAL");
        ((VertxHttpRecorder) recorder).addRoute(((RuntimeValue) context.getValue("proxykey68")),
                ((Function) wildcardRoute), ((Handler) mainHandler),
                ((HandlerType) handlerType));
        // This is a second router from the same supplier, stored as proxykey412. finalizeRouter
        // wraps it in an Optional.
        Object additionalRouter = ((VertxHttpRecorder) recorder).initializeRouter((Supplier) context.getValue("proxykey62"));
        context.putValue("proxykey412", additionalRouter);
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

}
