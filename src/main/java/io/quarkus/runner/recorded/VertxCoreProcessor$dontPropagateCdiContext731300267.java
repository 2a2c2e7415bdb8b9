/*
 * Stores the result of VertxCoreRecorder.getIgnoredArcContextKeysSupplier under proxykey42, after
 * building the recorder from the quarkus.vertx and quarkus.thread-pool mappings.
 * VertxCoreProcessor.createVertxContextHandlers reads proxykey42 as its only handler. That makes
 * this task the start of a chain that continues through proxykey50 into ThreadPoolSetup and
 * through proxykey55 into the Vert.x build.
 */
package io.quarkus.runner.recorded;

public class VertxCoreProcessor$dontPropagateCdiContext731300267 implements io.quarkus.runtime.StartupTask {

     
    @Override
    public void deploy(io.quarkus.runtime.StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.dontPropagateCdiContext");
        deploy_0(startupContext, $quarkus$createArray());
    }

    
    public void deploy_0(io.quarkus.runtime.StartupContext startupContext, Object[] chunks) {

        // Both lookups cast the global Config to SmallRyeConfig to reach getConfigMapping, and any
        // other implementation throws ClassCastException.
        io.quarkus.vertx.core.runtime.config.VertxConfiguration vertx = (io.quarkus.vertx.core.runtime.config.VertxConfiguration)((io.smallrye.config.SmallRyeConfig)org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.core.runtime.config.VertxConfiguration.class, "quarkus.vertx");
        io.quarkus.runtime.ThreadPoolConfig threadPool = (io.quarkus.runtime.ThreadPoolConfig)((io.smallrye.config.SmallRyeConfig)org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.ThreadPoolConfig.class, "quarkus.thread-pool");
        io.quarkus.runtime.RuntimeValue proxy249 = new io.quarkus.runtime.RuntimeValue(vertx);
        io.quarkus.runtime.RuntimeValue proxy251 = new io.quarkus.runtime.RuntimeValue(threadPool);
        io.quarkus.vertx.core.runtime.VertxCoreRecorder vertxCoreRecorder = new io.quarkus.vertx.core.runtime.VertxCoreRecorder(proxy249, proxy251);
        startupContext.putValue("proxykey42", vertxCoreRecorder.getIgnoredArcContextKeysSupplier());
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {

        };
    }

}
