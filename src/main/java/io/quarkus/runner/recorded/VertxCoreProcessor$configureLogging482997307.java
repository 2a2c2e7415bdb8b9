/*
 * Calls configureQuarkusLoggerFactory on a VertxCoreRecorder built from the quarkus.vertx and
 * quarkus.thread-pool mappings. Unlike the other Vert.x tasks, it reads nothing from the
 * StartupContext and stores nothing in it. It therefore has no ordering tie to other tasks through
 * context keys.
 */
package io.quarkus.runner.recorded;

public class VertxCoreProcessor$configureLogging482997307 implements io.quarkus.runtime.StartupTask {

     
    @Override
    public void deploy(io.quarkus.runtime.StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.configureLogging");
        deploy_0(startupContext, $quarkus$createArray());
    }

    
    public void deploy_0(io.quarkus.runtime.StartupContext startupContext, Object[] chunks) {

        io.quarkus.vertx.core.runtime.config.VertxConfiguration vertx = (io.quarkus.vertx.core.runtime.config.VertxConfiguration)((io.smallrye.config.SmallRyeConfig)org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.core.runtime.config.VertxConfiguration.class, "quarkus.vertx");
        io.quarkus.runtime.ThreadPoolConfig threadPool = (io.quarkus.runtime.ThreadPoolConfig)((io.smallrye.config.SmallRyeConfig)org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.ThreadPoolConfig.class, "quarkus.thread-pool");
        io.quarkus.runtime.RuntimeValue proxy256 = new io.quarkus.runtime.RuntimeValue(vertx);
        io.quarkus.runtime.RuntimeValue proxy257 = new io.quarkus.runtime.RuntimeValue(threadPool);
        // The constructor takes both mappings wrapped in RuntimeValue, so both are looked up even
        // though only configureQuarkusLoggerFactory is called.
        io.quarkus.vertx.core.runtime.VertxCoreRecorder vertxCoreRecorder = new io.quarkus.vertx.core.runtime.VertxCoreRecorder(proxy256, proxy257);
        vertxCoreRecorder.configureQuarkusLoggerFactory();
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {

        };
    }

}
