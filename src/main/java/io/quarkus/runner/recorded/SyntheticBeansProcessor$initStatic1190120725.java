/*
 * Registers one synthetic bean at static init. The Supplier stored under proxykey76 is wrapped
 * with ArcRecorder.createFunction and stored as proxykey98. It is then read back into a map under
 * the JacksonSupport identifier and passed, with an empty templates map, to
 * initStaticSupplierBeans.
 */
package io.quarkus.runner.recorded;

import java.util.function.Supplier;

public class SyntheticBeansProcessor$initStatic1190120725 implements io.quarkus.runtime.StartupTask {

     
    @Override
    public void deploy(io.quarkus.runtime.StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SyntheticBeansProcessor.initStatic");
        deploy_0(startupContext, $quarkus$createArray());
    }

    
    public void deploy_0(io.quarkus.runtime.StartupContext startupContext, Object[] chunks) {

        io.quarkus.arc.runtime.ArcRecorder objectRecorder = new io.quarkus.arc.runtime.ArcRecorder();
        // proxykey76 must already be in the context, and the cast to Supplier selects that
        // createFunction overload.
        startupContext.putValue("proxykey98", objectRecorder.createFunction((Supplier)startupContext.getValue("proxykey76")));

        java.util.Map realBeans = new java.util.HashMap();
        realBeans.put("io_quarkus_jackson_runtime_JacksonSupport_56c398dc3fd5ab91aef6017dac718758e82b45da", startupContext.getValue("proxykey98"));
        java.util.Map templates = new java.util.HashMap();
        objectRecorder.initStaticSupplierBeans(realBeans, templates);
    }

    public Object[] $quarkus$createArray() {
        return new Object[] {

        };
    }

}
