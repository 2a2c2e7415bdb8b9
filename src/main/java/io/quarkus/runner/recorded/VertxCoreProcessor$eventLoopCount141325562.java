/*
 * Stores the event loop thread count that VertxCoreRecorder.calculateEventLoopThreads returns
 * under proxykey36 in the StartupContext. The recorder is first built from the quarkus.vertx and
 * quarkus.thread-pool configuration mappings, and each mapping is wrapped in a RuntimeValue.
 */
package io.quarkus.runner.recorded;

public class VertxCoreProcessor$eventLoopCount141325562 implements io.quarkus.runtime.StartupTask {

     
    @Override
    public void deploy(io.quarkus.runtime.StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.eventLoopCount");
        deploy_0(startupContext, $quarkus$createArray());
    }

    
    public void deploy_0(io.quarkus.runtime.StartupContext startupContext, Object[] chunks) {

        io.quarkus.vertx.core.runtime.config.VertxConfiguration vertx = (io.quarkus.vertx.core.runtime.config.VertxConfiguration)((io.smallrye.config.SmallRyeConfig)org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.core.runtime.config.VertxConfiguration.class, "quarkus.vertx");
        io.quarkus.runtime.ThreadPoolConfig threadPool = (io.quarkus.runtime.ThreadPoolConfig)((io.smallrye.config.SmallRyeConfig)org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.ThreadPoolConfig.class, "quarkus.thread-pool");
        io.quarkus.runtime.RuntimeValue proxy237 = new io.quarkus.runtime.RuntimeValue(vertx);
        io.quarkus.runtime.RuntimeValue proxy238 = new io.quarkus.runtime.RuntimeValue(threadPool);
        io.quarkus.vertx.core.runtime.VertxCoreRecorder vertxCoreRecorder = new io.quarkus.vertx.core.runtime.VertxCoreRecorder(proxy237, proxy238);
        // The returned value is stored as it is, so any task that reads proxykey36 must run after
        // this one.
        startupContext.putValue("proxykey36", vertxCoreRecorder.calculateEventLoopThreads());
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {

        };
    }

}
