/*
 * Stores the result of VertxCoreRecorder.detector() under proxykey28 in the StartupContext.
 */
package io.quarkus.runner.recorded;

public class VertxCoreProcessor$ioThreadDetector1463825589 implements io.quarkus.runtime.StartupTask {

     
    @Override
    public void deploy(io.quarkus.runtime.StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("VertxCoreProcessor.ioThreadDetector");
        deploy_0(startupContext, $quarkus$createArray());
    }

    
    public void deploy_0(io.quarkus.runtime.StartupContext startupContext, Object[] chunks) {

        // Both RuntimeValue arguments use the no-argument constructor. Unlike the sibling Vert.x
        // tasks, no configuration mapping is looked up before detector() is called.
        io.quarkus.runtime.RuntimeValue v = new io.quarkus.runtime.RuntimeValue();
        io.quarkus.runtime.RuntimeValue v_2 = new io.quarkus.runtime.RuntimeValue();
        io.quarkus.vertx.core.runtime.VertxCoreRecorder vertxCoreRecorder = new io.quarkus.vertx.core.runtime.VertxCoreRecorder(v, v_2);
        startupContext.putValue("proxykey28", vertxCoreRecorder.detector());
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {

        };
    }

}
