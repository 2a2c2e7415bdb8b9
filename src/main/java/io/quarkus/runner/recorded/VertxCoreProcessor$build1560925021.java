/*
 * Creates the Vert.x instance and its event loop suppliers. deploy_0 builds a VertxCoreRecorder
 * from the quarkus.vertx and quarkus.thread-pool mappings and collects two customizers from the
 * context. It calls configureVertx with launch mode NORMAL, the shutdown context and the executor
 * that ThreadPoolSetup stored under proxykey55. The three results go under proxykey62, proxykey63
 * and proxykey64, which SyntheticBeansProcessor.initRuntime wraps and registers as beans.
 */
package io.quarkus.runner.recorded;

public class VertxCoreProcessor$build1560925021 implements io.quarkus.runtime.StartupTask {

     
    @Override
    public void deploy(io.quarkus.runtime.StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.build");
        deploy_0(startupContext, $quarkus$createArray());
    }

    
    public void deploy_0(io.quarkus.runtime.StartupContext startupContext, Object[] chunks) {

        io.quarkus.vertx.core.runtime.config.VertxConfiguration vertx = (io.quarkus.vertx.core.runtime.config.VertxConfiguration)((io.smallrye.config.SmallRyeConfig)org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.core.runtime.config.VertxConfiguration.class, "quarkus.vertx");
        io.quarkus.runtime.ThreadPoolConfig threadPool = (io.quarkus.runtime.ThreadPoolConfig)((io.smallrye.config.SmallRyeConfig)org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.ThreadPoolConfig.class, "quarkus.thread-pool");
        io.quarkus.runtime.RuntimeValue proxy265 = new io.quarkus.runtime.RuntimeValue(vertx);
        io.quarkus.runtime.RuntimeValue proxy269 = new io.quarkus.runtime.RuntimeValue(threadPool);
        io.quarkus.vertx.core.runtime.VertxCoreRecorder vertxCoreRecorder = new io.quarkus.vertx.core.runtime.VertxCoreRecorder(proxy265, proxy269);
        // The capacity of 2 matches the two customizers. They are added as proxykey33 then
        // proxykey30, and configureVertx receives them in that order.
        java.util.List customizers = new java.util.ArrayList(2);
        Object proxy266 = startupContext.getValue("proxykey33");
        customizers.add(proxy266);
        Object proxy267 = startupContext.getValue("proxykey30");
        customizers.add(proxy267);
        io.quarkus.runtime.LaunchMode launchMode = io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
        Object proxy268 = startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        Object proxy270 = startupContext.getValue("proxykey55");
        // proxykey55 must already hold an ExecutorService, or this cast throws ClassCastException.
        java.util.concurrent.ExecutorService executorService = (java.util.concurrent.ExecutorService)proxy270;
        io.quarkus.runtime.ShutdownContext shutdownContext = (io.quarkus.runtime.ShutdownContext)proxy268;
        startupContext.putValue("proxykey62", vertxCoreRecorder.configureVertx(launchMode, shutdownContext, customizers, executorService));
        // mainSupplier and bossSupplier are called after configureVertx. initRuntime registers
        // their results as the two EventLoopGroup beans.
        startupContext.putValue("proxykey63", vertxCoreRecorder.mainSupplier());
        startupContext.putValue("proxykey64", vertxCoreRecorder.bossSupplier());
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {

        };
    }

}
