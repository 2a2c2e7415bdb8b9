/*
 * Builds the runtime executor from the quarkus.thread-pool configuration mapping. deploy_0 reads
 * the shutdown context, a ThreadFactory from proxykey34 and a ContextHandler from proxykey50. It
 * passes them, with launch mode NORMAL, to ExecutorRecorder.setupRunTime. The result is stored
 * under proxykey55, which VertxCoreProcessor.build and SyntheticBeansProcessor.initRuntime later
 * read. proxykey50 comes from VertxCoreProcessor.createVertxContextHandlers, so that task must run
 * first.
 */
package io.quarkus.runner.recorded;

public class ThreadPoolSetup$createExecutor2117483448 implements io.quarkus.runtime.StartupTask {

     
    @Override
    public void deploy(io.quarkus.runtime.StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ThreadPoolSetup.createExecutor");
        deploy_0(startupContext, $quarkus$createArray());
    }

    
    public void deploy_0(io.quarkus.runtime.StartupContext startupContext, Object[] chunks) {

        // getConfigMapping exists only on SmallRyeConfig, so the global Config is cast to it. Any
        // other Config implementation fails here with ClassCastException.
        io.quarkus.runtime.ThreadPoolConfig config = (io.quarkus.runtime.ThreadPoolConfig)((io.smallrye.config.SmallRyeConfig)org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.ThreadPoolConfig.class, "quarkus.thread-pool");
        io.quarkus.runtime.RuntimeValue proxy251 = new io.quarkus.runtime.RuntimeValue(config);
        io.quarkus.runtime.ExecutorRecorder executorRecorder = new io.quarkus.runtime.ExecutorRecorder(proxy251);
        Object proxy252 = startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        io.quarkus.runtime.LaunchMode launchMode = io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
        Object proxy253 = startupContext.getValue("proxykey34");
        Object proxy254 = startupContext.getValue("proxykey50");
        // The casts come after all three lookups, so a stored value of the wrong type throws
        // ClassCastException before setupRunTime is reached.
        org.jboss.threads.ContextHandler contextHandler = (org.jboss.threads.ContextHandler)proxy254;
        java.util.concurrent.ThreadFactory epId = (java.util.concurrent.ThreadFactory)proxy253;
        io.quarkus.runtime.ShutdownContext proxy252_2 = (io.quarkus.runtime.ShutdownContext)proxy252;
        startupContext.putValue("proxykey55", executorRecorder.setupRunTime(proxy252_2, launchMode, epId, contextHandler));
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {

        };
    }

}
