/*
 * Registers objects built during startup as synthetic bean instances through ArcRecorder. deploy_0
 * reads values that earlier startup tasks put into the shared StartupContext. It wraps fourteen of
 * them with ArcRecorder.createFunction and stores each result under a new key. It then fills a map
 * from bean identifier strings to context values and hands that map to initRuntimeSupplierBeans.
 * The task must run after every task whose keys it reads, including proxykey55 from
 * ThreadPoolSetup and proxykey62, proxykey63 and proxykey64 from VertxCoreProcessor.build.
 */
package io.quarkus.runner.recorded;

import java.util.function.Supplier;

public class SyntheticBeansProcessor$initRuntime975230615 implements io.quarkus.runtime.StartupTask {

     
    @Override
    public void deploy(io.quarkus.runtime.StartupContext startupContext) {
        // The step name is set on the context before deploy_0, so the context already carries it
        // when the recorder calls below run.
        startupContext.setCurrentBuildStepName("SyntheticBeansProcessor.initRuntime");
        deploy_0(startupContext, $quarkus$createArray());
    }

    
    public void deploy_0(io.quarkus.runtime.StartupContext startupContext, Object[] chunks) {

        // One ArcRecorder instance does both the createFunction wrapping and the final
        // registration call.
        io.quarkus.arc.runtime.ArcRecorder objectRecorder = new io.quarkus.arc.runtime.ArcRecorder();
        // The cast on each getValue decides which createFunction overload Java picks. Most values
        // are cast to Supplier, proxykey68 and proxykey70 to RuntimeValue, and proxykey55 to
        // Object.
        startupContext.putValue("proxykey100", objectRecorder.createFunction((Supplier)startupContext.getValue("io.quarkus.runtime.StartupContext.raw-command-line-args")));
        startupContext.putValue("proxykey101", objectRecorder.createFunction((Supplier)startupContext.getValue("proxykey27")));
        startupContext.putValue("proxykey102", objectRecorder.createFunction((Supplier)startupContext.getValue("proxykey44")));
        startupContext.putValue("proxykey103", objectRecorder.createFunction((Supplier)startupContext.getValue("proxykey47")));
        // proxykey55 is the executor that ThreadPoolSetup stored. Its wrapped form, proxykey104,
        // is registered below under the ScheduledExecutorService identifier.
        startupContext.putValue("proxykey104", objectRecorder.createFunction((Object)startupContext.getValue("proxykey55")));
        startupContext.putValue("proxykey105", objectRecorder.createFunction((Supplier)startupContext.getValue("proxykey60")));
        // proxykey62, proxykey64 and proxykey63 come from VertxCoreProcessor.build, from
        // configureVertx, bossSupplier and mainSupplier. For example, proxykey62 becomes
        // proxykey106 here and ends up under the io_vertx_core_Vertx identifier.
        startupContext.putValue("proxykey106", objectRecorder.createFunction((Supplier)startupContext.getValue("proxykey62")));
        startupContext.putValue("proxykey107", objectRecorder.createFunction((Supplier)startupContext.getValue("proxykey64")));
        startupContext.putValue("proxykey108", objectRecorder.createFunction((Supplier)startupContext.getValue("proxykey63")));
        startupContext.putValue("proxykey109", objectRecorder.createFunction((io.quarkus.runtime.RuntimeValue)startupContext.getValue("proxykey68")));
        startupContext.putValue("proxykey110", objectRecorder.createFunction((io.quarkus.runtime.RuntimeValue)startupContext.getValue("proxykey70")));
        startupContext.putValue("proxykey111", objectRecorder.createFunction((Supplier)startupContext.getValue("proxykey82")));
        startupContext.putValue("proxykey112", objectRecorder.createFunction((Supplier)startupContext.getValue("proxykey85")));
        startupContext.putValue("proxykey113", objectRecorder.createFunction((Supplier)startupContext.getValue("proxykey87")));

        // Every value is read back from the context, so all the putValue calls above must come
        // first. The entries for proxykey92, proxykey40, proxykey96 and proxykey95 take the stored
        // value as it is, with no createFunction wrapping done in this task.
        java.util.Map realBeans = new java.util.HashMap();
        realBeans.put("io_netty_channel_EventLoopGroup_06abb04b8d3bf6733527a55687d18606021e7fd3", startupContext.getValue("proxykey107"));
        realBeans.put("io_quarkus_tls_TlsConfigurationRegistry_c3690e7f4866a79befda78c4c24a5b11fe6d5e3a", startupContext.getValue("proxykey113"));
        realBeans.put("java_lang_Object_b49eef409da9bd88621c260e1a58c4aaaa2f771a", startupContext.getValue("proxykey100"));
        realBeans.put("io_vertx_ext_web_Router_c4b5b978284772a5145c279f1fc79bbfdf406675", startupContext.getValue("proxykey109"));
        realBeans.put("io_quarkus_opentelemetry_runtime_exporter_otlp_tracing_LateBoundSpanProcessor_ab5799f0259360341b998b71a964f1ed88a563f9", startupContext.getValue("proxykey92"));
        realBeans.put("java_util_concurrent_ExecutorService_5c890da2586422cd5c2dcc05d69bab75eda938b4", startupContext.getValue("proxykey101"));
        realBeans.put("io_opentelemetry_api_OpenTelemetry_4087e2c748253198bc7b05f31387f3f4492f0131", startupContext.getValue("proxykey40"));
        realBeans.put("io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_5d8cd432eb19b071245394468a24fceab684333e", startupContext.getValue("proxykey103"));
        realBeans.put("io_opentelemetry_sdk_metrics_export_MetricExporter_f156663ba0ce91ddcaad2029365d8521815b3cd7", startupContext.getValue("proxykey96"));
        realBeans.put("io_smallrye_context_SmallRyeManagedExecutor_c8a6ee336643116a9fee059a268fd28fbb8024a8", startupContext.getValue("proxykey105"));
        realBeans.put("io_netty_channel_EventLoopGroup_67c518110073b27accf75cf9340a9d4b218043d8", startupContext.getValue("proxykey108"));
        realBeans.put("java_util_concurrent_ScheduledExecutorService_1b99e1c346b34659814e428c17b35c11784b2a51", startupContext.getValue("proxykey104"));
        realBeans.put("io_quarkus_quartz_runtime_QuartzSupport_5ec548801e610fe151298de606d288aa0928bd1a", startupContext.getValue("proxykey111"));
        realBeans.put("io_vertx_mutiny_ext_web_Router_699a59409fb0af34fca1a238b17f88f025b00790", startupContext.getValue("proxykey110"));
        realBeans.put("io_opentelemetry_sdk_logs_export_LogRecordExporter_eb6b6c625c0f19a88e96d80475d2e8743efd04b5", startupContext.getValue("proxykey95"));
        realBeans.put("io_quarkus_opentelemetry_runtime_DelayedAttributes_1464ca46453d3fe57995d285b2a5479ceb54f567", startupContext.getValue("proxykey102"));
        realBeans.put("io_vertx_core_Vertx_74affa450965de1cd6a7217ce7ce0dbad2c16185", startupContext.getValue("proxykey106"));
        realBeans.put("io_quarkus_scheduler_common_runtime_SchedulerContext_13d0105025376204c07ded01863131f2c70f0ef5", startupContext.getValue("proxykey112"));
        // templates is passed as a new, empty map.
        java.util.Map templates = new java.util.HashMap();
        // Registration runs last, once realBeans holds all eighteen entries.
        objectRecorder.initRuntimeSupplierBeans(realBeans, templates);
    }

    /**
     * Returns a new empty array on each call, and deploy passes it as the chunks argument.
     */
    public Object[] $quarkus$createArray() {
        return new Object[] {

        };
    }

}
