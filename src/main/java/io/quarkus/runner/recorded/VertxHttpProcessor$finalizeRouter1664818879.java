/*
 * Assembles the final HTTP routing. It creates the graceful-shutdown filter, mounts the framework
 * router under /q/ on the main router, and builds four prioritised filters from handlers that
 * earlier tasks left in the context. It then passes all of this to
 * VertxHttpRecorder.finalizeRouter. It reads routers from preinitializeRouter (proxykey68,
 * proxykey70) and from initializeRouter (proxykey408, proxykey412), the CORS handler from the cors
 * task (proxykey130) and the body handler from the bodyHandler task (proxykey69), so all four of
 * those tasks must have run first.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.filters.Filters;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;
import io.vertx.core.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$finalizeRouter1664818879 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");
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
        Object gracefulShutdownFilter = null;
        Object filters = null;
        Object filter1 = null;
        Object filter2 = null;
        Object filter3 = null;
        Object filter4 = null;
        Object additionalList = null;
        Object logBuildTimeConfig = null;
        Object liveReloadConfig = null;
        Object optionalRouter = null;
        Object supplier = null;
        Object router = null;
        Object mutinyRouter = null;
        Object frameworkRouter = null;
        Object launchMode = null;
        Object bodyHandler = null;
        Object executor = null;
        Object trailingList = null;
        Object emptyOptional = null;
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
        gracefulShutdownFilter = ((VertxHttpRecorder) recorder).createGracefulShutdownHandler();
        // The filter is read back from proxykey416 just before the final call. The mount on the
        // next line needs proxykey68 and proxykey408 to be set, and it attaches the framework
        // router at the /q/ sub-path.
        context.putValue("proxykey416", gracefulShutdownFilter);
        ((VertxHttpRecorder) recorder).mountFrameworkRouter((RuntimeValue) context.getValue("proxykey68"),
                (RuntimeValue) context.getValue("proxykey408"), "/q/");
        // The initial capacity of 4 matches the four filters added below.
        filters = new ArrayList(4);
        // This is the CORS handler from proxykey130, as a normal filter at priority 300, which is
        // above the 199 of the fourth filter.
        filter1 = new Filters.SimpleFilter();
        ((Filters.SimpleFilter) filter1).setFailureHandler((boolean) false);
        ((Filters.SimpleFilter) filter1).setHandler((Handler) context.getValue("proxykey130"));
        ((Filters.SimpleFilter) filter1).setPriority((int) 300);
        ((Collection) filters).add(((Filters.SimpleFilter) filter1));
        // This is a failure handler from proxykey402 at priority -2147483647, which is
        // Integer.MIN_VALUE + 1, almost the lowest int.
        filter2 = new Filters.SimpleFilter();
        ((Filters.SimpleFilter) filter2).setFailureHandler((boolean) true);
        ((Filters.SimpleFilter) filter2).setHandler((Handler) context.getValue("proxykey402"));
        ((Filters.SimpleFilter) filter2).setPriority((int) -2147483647);
        ((Collection) filters).add(((Filters.SimpleFilter) filter2));
        // This is a failure handler from proxykey410 at Integer.MIN_VALUE + 2, one above the
        // previous filter.
        filter3 = new Filters.SimpleFilter();
        ((Filters.SimpleFilter) filter3).setFailureHandler((boolean) true);
        ((Filters.SimpleFilter) filter3).setHandler((Handler) context.getValue("proxykey410"));
        ((Filters.SimpleFilter) filter3).setPriority((int) -2147483646);
        ((Collection) filters).add(((Filters.SimpleFilter) filter3));
        // This is a normal handler from proxykey414 at priority 199.
        filter4 = new Filters.SimpleFilter();
        ((Filters.SimpleFilter) filter4).setFailureHandler((boolean) false);
        ((Filters.SimpleFilter) filter4).setHandler((Handler) context.getValue("proxykey414"));
        ((Filters.SimpleFilter) filter4).setPriority((int) 199);
        ((Collection) filters).add(((Filters.SimpleFilter) filter4));
        // additionalList and trailingList are both created empty and nothing is added to them
        // before the final call.
        additionalList = new ArrayList();
        liveReloadConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(LiveReloadConfig.class,
                "quarkus.live-reload");
        // Optional.ofNullable turns a null from proxykey412 into an empty Optional instead of
        // throwing.
        optionalRouter = Optional.ofNullable(context.getValue("proxykey412"));
        // This is a zero-length array, so no boolean conditions are passed.
        BooleanSupplier[] suppliers = new BooleanSupplier[0];
        logBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig()).getConfigMapping(LogBuildTimeConfig.class,
                "quarkus.log");
        trailingList = new ArrayList();
        emptyOptional = Optional.empty();
        supplier = context.getValue("proxykey62");
        router = context.getValue("proxykey68");
        mutinyRouter = context.getValue("proxykey70");
        frameworkRouter = context.getValue("proxykey408");
        // The launch mode is fixed to NORMAL, as it is in openSocket.
        launchMode = LaunchMode.valueOf("NORMAL");
        // This is the body handler produced by the bodyHandler task.
        bodyHandler = context.getValue("proxykey69");
        gracefulShutdownFilter = context.getValue("proxykey416");
        // proxykey55 and proxykey62 must already be in the context. The final call gets the two
        // path strings /pollen-rest-api/ and /pollen-rest-api/q/, the prefix that also appears in
        // the health route names, plus null in five positions.
        executor = context.getValue("proxykey55");
        ((VertxHttpRecorder) recorder).finalizeRouter(null, ((List) filters),
                ((List) additionalList), ((Supplier) supplier), ((LiveReloadConfig) liveReloadConfig),
                ((Optional) optionalRouter), (RuntimeValue) router,
                (RuntimeValue) mutinyRouter, (RuntimeValue) frameworkRouter,
                null, "/pollen-rest-api/", "/pollen-rest-api/q/", ((LaunchMode) launchMode), suppliers,
                ((Handler) bodyHandler),
                ((GracefulShutdownFilter) gracefulShutdownFilter), ((Executor) executor), ((LogBuildTimeConfig) logBuildTimeConfig),
                null,
                null,
                ((List) trailingList), ((Optional) emptyOptional));
    }

    /**
     * Supplies the args array for deploy_0, which has zero elements here.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {};
    }

}
