/*
 * Builds an execution context handler. deploy_0 puts the single value that
 * VertxCoreProcessor.dontPropagateCdiContext stored under proxykey42 into a list. It passes that
 * list to VertxCoreRecorder.executionContextHandler and stores the result under proxykey50.
 * ThreadPoolSetup casts proxykey50 to org.jboss.threads.ContextHandler, so this task must run
 * after dontPropagateCdiContext and before ThreadPoolSetup.
 */
package io.quarkus.runner.recorded;

public class VertxCoreProcessor$createVertxContextHandlers911410617 implements io.quarkus.runtime.StartupTask {

     
    @Override
    public void deploy(io.quarkus.runtime.StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.createVertxContextHandlers");
        deploy_0(startupContext, $quarkus$createArray());
    }

    
    public void deploy_0(io.quarkus.runtime.StartupContext startupContext, Object[] chunks) {

        // Both mappings are fetched only because the recorder constructor takes them. The handler
        // list is the only input that comes from the context.
        io.quarkus.vertx.core.runtime.config.VertxConfiguration vertx = (io.quarkus.vertx.core.runtime.config.VertxConfiguration)((io.smallrye.config.SmallRyeConfig)org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.core.runtime.config.VertxConfiguration.class, "quarkus.vertx");
        io.quarkus.runtime.ThreadPoolConfig threadPool = (io.quarkus.runtime.ThreadPoolConfig)((io.smallrye.config.SmallRyeConfig)org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.ThreadPoolConfig.class, "quarkus.thread-pool");
        io.quarkus.runtime.RuntimeValue proxy245 = new io.quarkus.runtime.RuntimeValue(vertx);
        io.quarkus.runtime.RuntimeValue proxy247 = new io.quarkus.runtime.RuntimeValue(threadPool);
        io.quarkus.vertx.core.runtime.VertxCoreRecorder vertxCoreRecorder = new io.quarkus.vertx.core.runtime.VertxCoreRecorder(proxy245, proxy247);
        // The list holds exactly one element, proxykey42, so a capacity of 1 is enough.
        java.util.List handlers = new java.util.ArrayList(1);
        Object proxy246 = startupContext.getValue("proxykey42");
        handlers.add(proxy246);
        startupContext.putValue("proxykey50", vertxCoreRecorder.executionContextHandler(handlers));
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {

        };
    }

}
