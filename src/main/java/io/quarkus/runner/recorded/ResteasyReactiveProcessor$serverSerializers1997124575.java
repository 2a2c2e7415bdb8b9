/*
 * Builds the server-side serializer registry at startup and fills it with built-in body writers
 * and readers, each keyed by a Java class name. One ResteasyReactiveRecorder creates a Serialisers
 * object and stores it in the StartupContext under proxykey324. For every entry it then creates a
 * BeanFactory from a handler class name and the BeanContainer read from proxykey120, and stores
 * that factory under its own key. It reads the factory back into a ResourceWriter or
 * ResourceReader and registers that descriptor with the Serialisers. deploy runs deploy_0 and then
 * deploy_1, and a two-slot array carries the last, half-built reader and the recorder from the
 * first part to the second.
 */
package io.quarkus.runner.recorded;

import io.quarkus.resteasy.reactive.server.runtime.ResteasyReactiveRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import jakarta.ws.rs.RuntimeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jboss.resteasy.reactive.common.model.ResourceReader;
import org.jboss.resteasy.reactive.common.model.ResourceWriter;

/**
 * Implements StartupTask through the overridden deploy. The class has no fields, so all state
 * lives in the StartupContext values and in the temp array that deploy creates and passes to both
 * parts.
 */
public class ResteasyReactiveProcessor$serverSerializers1997124575 implements StartupTask {

    /**
     * Entry point of the task: it sets the step name, allocates the shared array, and then runs
     * both parts in order against the same context.
     */
    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ResteasyReactiveProcessor.serverSerializers");
        // Shared state passed from the first deploy part to the second
        Object[] temp = $quarkus$createArray();
        // deploy_0 must run first. It fills temp[0] and temp[1] and puts proxykey324 and
        // proxykey361 into the context, and deploy_1 reads all of them. Calling deploy_1 on a
        // fresh array would call setConstraint on a null slot and throw a NullPointerException.
        deploy_0(context,temp);
        deploy_1(context,temp);
    }

    /**
     * Creates the registry and registers every writer and all but the last reader. Each entry
     * follows the same order: factory, then a new descriptor, then setters, then registerWriter or
     * registerReader. A new entry added here should copy that order and take a fresh proxykey. The
     * method ends with resourceReader13 created and marked built-in, but not yet given its
     * constraint, factory, media types or priority, and not yet registered.
     */
    public void deploy_0(StartupContext context,Object[] temp) {
        
        // A single recorder instance serves every call in this method. It is also passed on in
        // temp[1], so deploy_1 registers its reader through the same object.
        ResteasyReactiveRecorder resteasyReactiveRecorder = new ResteasyReactiveRecorder(  );
        // The Serialisers created here is the target of every registration below. Each time it is
        // fetched back from the context by key rather than held in a local variable, so
        // proxykey324 must keep holding it for the whole task.
        context.putValue("proxykey324", resteasyReactiveRecorder.createServerSerialisers( ));
        // factory receives the handler's fully qualified class name as a string, plus the value
        // stored under proxykey120 cast to BeanContainer. That cast throws ClassCastException if
        // another type is stored there. The result is put under proxykey326 and read straight back
        // on the setFactory line. Each later entry repeats this pattern with the next key number,
        // up to proxykey361.
        context.putValue("proxykey326", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.vertx.serializers.ServerVertxBufferMessageBodyWriter", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter1 = new ResourceWriter( );
        // Every entry is marked built-in. Entries in this first group are also constrained to
        // RuntimeType.SERVER. RuntimeType.valueOf resolves the string to the SERVER enum constant
        // and would throw IllegalArgumentException for any name that is not a constant of that
        // enum.
        resourceWriter1.setBuiltin( true );
        resourceWriter1.setConstraint( RuntimeType.valueOf( "SERVER" ) );
        resourceWriter1.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey326") );
        resourceWriter1.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        // Every entry in this task uses priority 5000, so priority never separates two entries
        // registered under the same class name here; their media types are what differ.
        resourceWriter1.setPriority( 5000 );
        // The second argument is the class name the writer is keyed under, here the Vert.x core
        // Buffer. The Mutiny Buffer on the next entry is a separate class name and gets its own
        // writer and its own factory.
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "io.vertx.core.buffer.Buffer", resourceWriter1 );
        context.putValue("proxykey327", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.vertx.serializers.ServerMutinyBufferMessageBodyWriter", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter2 = new ResourceWriter( );
        resourceWriter2.setBuiltin( true );
        resourceWriter2.setConstraint( RuntimeType.valueOf( "SERVER" ) );
        resourceWriter2.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey327") );
        resourceWriter2.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter2.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "io.vertx.mutiny.core.buffer.Buffer", resourceWriter2 );
        context.putValue("proxykey328", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.vertx.serializers.ServerVertxAsyncFileMessageBodyWriter", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter3 = new ResourceWriter( );
        resourceWriter3.setBuiltin( true );
        resourceWriter3.setConstraint( RuntimeType.valueOf( "SERVER" ) );
        resourceWriter3.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey328") );
        resourceWriter3.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter3.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "io.vertx.core.file.AsyncFile", resourceWriter3 );
        context.putValue("proxykey329", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.vertx.serializers.ServerMutinyAsyncFileMessageBodyWriter", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter4 = new ResourceWriter( );
        resourceWriter4.setBuiltin( true );
        resourceWriter4.setConstraint( RuntimeType.valueOf( "SERVER" ) );
        resourceWriter4.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey329") );
        resourceWriter4.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter4.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "io.vertx.mutiny.core.file.AsyncFile", resourceWriter4 );
        // This Jackson-based writer is registered under java.lang.Object, the root of the class
        // hierarchy, but its media types are limited to the three JSON types in list1.
        context.putValue("proxykey330", resteasyReactiveRecorder.factory( "io.quarkus.resteasy.reactive.jackson.runtime.serialisers.FullyFeaturedServerJacksonMessageBodyWriter", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter5 = new ResourceWriter( );
        resourceWriter5.setBuiltin( true );
        resourceWriter5.setConstraint( RuntimeType.valueOf( "SERVER" ) );
        resourceWriter5.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey330") );
        // list1 is a mutable ArrayList created with capacity 3. This one object is handed to
        // resourceWriter5, resourceWriter6 and resourceWriter7 and to resourceReader2,
        // resourceReader3 and resourceReader4, so any edit to its contents must suit all six
        // entries.
        List list1 = new ArrayList( 3 );
        list1.add( "application/json" );
        list1.add( "application/x-ndjson" );
        list1.add( "application/stream+json" );
        // The cast to List<String> is unchecked at runtime and only adapts the raw ArrayList to
        // the setter's type. The list holds exactly the three strings added above.
        resourceWriter5.setMediaTypeStrings( (java.util.List<java.lang.String>) list1 );
        resourceWriter5.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.Object", resourceWriter5 );
        context.putValue("proxykey331", resteasyReactiveRecorder.factory( "io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonArrayMessageBodyWriter", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter6 = new ResourceWriter( );
        resourceWriter6.setBuiltin( true );
        resourceWriter6.setConstraint( RuntimeType.valueOf( "SERVER" ) );
        resourceWriter6.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey331") );
        resourceWriter6.setMediaTypeStrings( (java.util.List<java.lang.String>) list1 );
        resourceWriter6.setPriority( 5000 );
        // The Vert.x JsonArray writer, and the JsonObject writer after it, reuse list1. They
        // therefore accept the same three JSON media types as the Object writer.
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "io.vertx.core.json.JsonArray", resourceWriter6 );
        context.putValue("proxykey332", resteasyReactiveRecorder.factory( "io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonObjectMessageBodyWriter", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter7 = new ResourceWriter( );
        resourceWriter7.setBuiltin( true );
        resourceWriter7.setConstraint( RuntimeType.valueOf( "SERVER" ) );
        resourceWriter7.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey332") );
        resourceWriter7.setMediaTypeStrings( (java.util.List<java.lang.String>) list1 );
        resourceWriter7.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "io.vertx.core.json.JsonObject", resourceWriter7 );
        // Readers start here and follow the writer pattern, but call registerReader. This Path
        // reader is built from QuarkusServerPathBodyHandler, while the Path writer further down
        // uses ServerPathBodyHandler, so reading and writing a Path go through different handler
        // classes.
        context.putValue("proxykey333", resteasyReactiveRecorder.factory( "io.quarkus.resteasy.reactive.server.runtime.QuarkusServerPathBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader1 = new ResourceReader( );
        resourceReader1.setBuiltin( true );
        resourceReader1.setConstraint( RuntimeType.valueOf( "SERVER" ) );
        resourceReader1.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey333") );
        resourceReader1.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceReader1.setPriority( 5000 );
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.nio.file.Path", resourceReader1 );
        context.putValue("proxykey334", resteasyReactiveRecorder.factory( "io.quarkus.resteasy.reactive.jackson.runtime.serialisers.FullyFeaturedServerJacksonMessageBodyReader", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader2 = new ResourceReader( );
        resourceReader2.setBuiltin( true );
        resourceReader2.setConstraint( RuntimeType.valueOf( "SERVER" ) );
        resourceReader2.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey334") );
        resourceReader2.setMediaTypeStrings( (java.util.List<java.lang.String>) list1 );
        resourceReader2.setPriority( 5000 );
        // As with the writers, java.lang.Object gets two readers: this JSON one using list1, and
        // resourceReader13, which deploy_1 finishes for text/plain.
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.Object", resourceReader2 );
        context.putValue("proxykey335", resteasyReactiveRecorder.factory( "io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonArrayMessageBodyReader", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader3 = new ResourceReader( );
        resourceReader3.setBuiltin( true );
        resourceReader3.setConstraint( RuntimeType.valueOf( "SERVER" ) );
        resourceReader3.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey335") );
        resourceReader3.setMediaTypeStrings( (java.util.List<java.lang.String>) list1 );
        resourceReader3.setPriority( 5000 );
        // The JsonArray and JsonObject readers mirror the matching writers: the same list1 media
        // types, but reader handler classes and new factory keys, proxykey335 and proxykey336.
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "io.vertx.core.json.JsonArray", resourceReader3 );
        context.putValue("proxykey336", resteasyReactiveRecorder.factory( "io.quarkus.resteasy.reactive.jackson.runtime.serialisers.vertx.VertxJsonObjectMessageBodyReader", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader4 = new ResourceReader( );
        resourceReader4.setBuiltin( true );
        resourceReader4.setConstraint( RuntimeType.valueOf( "SERVER" ) );
        resourceReader4.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey336") );
        resourceReader4.setMediaTypeStrings( (java.util.List<java.lang.String>) list1 );
        resourceReader4.setPriority( 5000 );
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "io.vertx.core.json.JsonObject", resourceReader4 );
        // From here on, no entry calls setConstraint, unlike every entry above. Only the builtin
        // flag, factory, media types and priority are set.
        context.putValue("proxykey337", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter8 = new ResourceWriter( );
        resourceWriter8.setBuiltin( true );
        resourceWriter8.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey337") );
        resourceWriter8.setMediaTypeStrings( Collections.singletonList( "text/plain" ) );
        resourceWriter8.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.String", resourceWriter8 );
        // ServerStringMessageBodyHandler backs five writers in a row, keyed under String, Number,
        // Boolean, Character and Object. Each gets its own factory from a separate factory call,
        // stored under proxykey337 to proxykey341; they do not share one factory.
        context.putValue("proxykey338", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter9 = new ResourceWriter( );
        resourceWriter9.setBuiltin( true );
        resourceWriter9.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey338") );
        resourceWriter9.setMediaTypeStrings( Collections.singletonList( "text/plain" ) );
        resourceWriter9.setPriority( 5000 );
        // The Number, Boolean and Character writers, like the String writer, are limited to
        // text/plain.
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.Number", resourceWriter9 );
        context.putValue("proxykey339", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter10 = new ResourceWriter( );
        resourceWriter10.setBuiltin( true );
        resourceWriter10.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey339") );
        resourceWriter10.setMediaTypeStrings( Collections.singletonList( "text/plain" ) );
        resourceWriter10.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.Boolean", resourceWriter10 );
        context.putValue("proxykey340", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter11 = new ResourceWriter( );
        resourceWriter11.setBuiltin( true );
        resourceWriter11.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey340") );
        resourceWriter11.setMediaTypeStrings( Collections.singletonList( "text/plain" ) );
        resourceWriter11.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.Character", resourceWriter11 );
        context.putValue("proxykey341", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter12 = new ResourceWriter( );
        resourceWriter12.setBuiltin( true );
        resourceWriter12.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey341") );
        resourceWriter12.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter12.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.Object", resourceWriter12 );
        context.putValue("proxykey342", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerCharArrayMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter13 = new ResourceWriter( );
        resourceWriter13.setBuiltin( true );
        resourceWriter13.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey342") );
        resourceWriter13.setMediaTypeStrings( Collections.singletonList( "text/plain" ) );
        resourceWriter13.setPriority( 5000 );
        // "[C" is the JVM binary name that Class.getName returns for char[], so this writer is
        // keyed under that form rather than a source-style type name. It is limited to text/plain.
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "[C", resourceWriter13 );
        context.putValue("proxykey343", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerByteArrayMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter14 = new ResourceWriter( );
        resourceWriter14.setBuiltin( true );
        resourceWriter14.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey343") );
        resourceWriter14.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter14.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "[B", resourceWriter14 );
        context.putValue("proxykey344", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerFormUrlEncodedProvider", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter15 = new ResourceWriter( );
        resourceWriter15.setBuiltin( true );
        resourceWriter15.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey344") );
        resourceWriter15.setMediaTypeStrings( Collections.singletonList( "application/x-www-form-urlencoded" ) );
        resourceWriter15.setPriority( 5000 );
        // The form writer is keyed under the MultivaluedMap interface and restricted to
        // application/x-www-form-urlencoded.
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "jakarta.ws.rs.core.MultivaluedMap", resourceWriter15 );
        context.putValue("proxykey345", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerInputStreamMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter16 = new ResourceWriter( );
        resourceWriter16.setBuiltin( true );
        resourceWriter16.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey345") );
        resourceWriter16.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter16.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.io.InputStream", resourceWriter16 );
        context.putValue("proxykey346", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.StreamingOutputMessageBodyWriter", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter17 = new ResourceWriter( );
        resourceWriter17.setBuiltin( true );
        resourceWriter17.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey346") );
        resourceWriter17.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter17.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "jakarta.ws.rs.core.StreamingOutput", resourceWriter17 );
        context.putValue("proxykey347", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerReaderBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter18 = new ResourceWriter( );
        resourceWriter18.setBuiltin( true );
        resourceWriter18.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey347") );
        resourceWriter18.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter18.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.io.Reader", resourceWriter18 );
        context.putValue("proxykey348", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerFileBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter19 = new ResourceWriter( );
        resourceWriter19.setBuiltin( true );
        resourceWriter19.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey348") );
        resourceWriter19.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter19.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.io.File", resourceWriter19 );
        context.putValue("proxykey349", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerFilePartBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter20 = new ResourceWriter( );
        resourceWriter20.setBuiltin( true );
        resourceWriter20.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey349") );
        resourceWriter20.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter20.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "org.jboss.resteasy.reactive.FilePart", resourceWriter20 );
        context.putValue("proxykey350", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.core.multipart.MultipartMessageBodyWriter", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter21 = new ResourceWriter( );
        resourceWriter21.setBuiltin( true );
        resourceWriter21.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey350") );
        // This writer is the only entry in the task limited to multipart/form-data. It is keyed
        // under MultipartFormDataOutput.
        resourceWriter21.setMediaTypeStrings( Collections.singletonList( "multipart/form-data" ) );
        resourceWriter21.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "org.jboss.resteasy.reactive.server.multipart.MultipartFormDataOutput", resourceWriter21 );
        context.putValue("proxykey351", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerPathBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter22 = new ResourceWriter( );
        resourceWriter22.setBuiltin( true );
        resourceWriter22.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey351") );
        resourceWriter22.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter22.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.nio.file.Path", resourceWriter22 );
        context.putValue("proxykey352", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerPathPartBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceWriter resourceWriter23 = new ResourceWriter( );
        resourceWriter23.setBuiltin( true );
        resourceWriter23.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey352") );
        resourceWriter23.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceWriter23.setPriority( 5000 );
        resteasyReactiveRecorder.registerWriter( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "org.jboss.resteasy.reactive.PathPart", resourceWriter23 );
        context.putValue("proxykey353", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerStringMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader5 = new ResourceReader( );
        resourceReader5.setBuiltin( true );
        resourceReader5.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey353") );
        resourceReader5.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceReader5.setPriority( 5000 );
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.String", resourceReader5 );
        context.putValue("proxykey354", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerBooleanMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader6 = new ResourceReader( );
        resourceReader6.setBuiltin( true );
        resourceReader6.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey354") );
        resourceReader6.setMediaTypeStrings( Collections.singletonList( "text/plain" ) );
        resourceReader6.setPriority( 5000 );
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.Boolean", resourceReader6 );
        context.putValue("proxykey355", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerCharacterMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader7 = new ResourceReader( );
        resourceReader7.setBuiltin( true );
        resourceReader7.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey355") );
        resourceReader7.setMediaTypeStrings( Collections.singletonList( "text/plain" ) );
        resourceReader7.setPriority( 5000 );
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.Character", resourceReader7 );
        context.putValue("proxykey356", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerNumberMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader8 = new ResourceReader( );
        resourceReader8.setBuiltin( true );
        resourceReader8.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey356") );
        resourceReader8.setMediaTypeStrings( Collections.singletonList( "text/plain" ) );
        resourceReader8.setPriority( 5000 );
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.Number", resourceReader8 );
        context.putValue("proxykey357", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerInputStreamMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader9 = new ResourceReader( );
        resourceReader9.setBuiltin( true );
        resourceReader9.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey357") );
        resourceReader9.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceReader9.setPriority( 5000 );
        // The InputStream reader, and the Reader reader after it, use the same handler classes as
        // the matching writers, but new factories under proxykey357 and proxykey358.
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.io.InputStream", resourceReader9 );
        context.putValue("proxykey358", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerReaderBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader10 = new ResourceReader( );
        resourceReader10.setBuiltin( true );
        resourceReader10.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey358") );
        resourceReader10.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceReader10.setPriority( 5000 );
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.io.Reader", resourceReader10 );
        // Reading a File uses QuarkusServerFileBodyHandler, while the File writer uses
        // ServerFileBodyHandler, the same kind of split as for Path.
        context.putValue("proxykey359", resteasyReactiveRecorder.factory( "io.quarkus.resteasy.reactive.server.runtime.QuarkusServerFileBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader11 = new ResourceReader( );
        resourceReader11.setBuiltin( true );
        resourceReader11.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey359") );
        resourceReader11.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceReader11.setPriority( 5000 );
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.io.File", resourceReader11 );
        context.putValue("proxykey360", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerByteArrayMessageBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader12 = new ResourceReader( );
        resourceReader12.setBuiltin( true );
        resourceReader12.setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey360") );
        resourceReader12.setMediaTypeStrings( Collections.singletonList( "*/*" ) );
        resourceReader12.setPriority( 5000 );
        resteasyReactiveRecorder.registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "[B", resourceReader12 );
        // This factory is stored now but attached to its reader only in deploy_1. proxykey361 must
        // therefore still hold it when deploy_1 runs, and deploy_1 reads proxykey324 again to
        // reach the same Serialisers.
        context.putValue("proxykey361", resteasyReactiveRecorder.factory( "org.jboss.resteasy.reactive.server.providers.serialisers.ServerDefaultTextPlainBodyHandler", (io.quarkus.arc.runtime.BeanContainer) context.getValue("proxykey120") ));
        ResourceReader resourceReader13 = new ResourceReader( );
        resourceReader13.setBuiltin( true );
        // The partly configured reader goes into slot 0 and the recorder into slot 1 of the array
        // from $quarkus$createArray. deploy_1 casts them back by these positions, so swapping them
        // would raise a ClassCastException.
        temp[0]= resourceReader13;
        temp[1]= resteasyReactiveRecorder;
        
    }

    /**
     * Finishes resourceReader13 from temp[0], the second built-in reader keyed under
     * java.lang.Object. It sets the SERVER constraint, the ServerDefaultTextPlainBodyHandler
     * factory from proxykey361, text/plain and priority 5000, then registers the reader through
     * the recorder in temp[1]. Each access casts back from Object because the array is untyped.
     * Registration comes last, after all setters, the same order every entry in deploy_0 uses.
     */
    public void deploy_1(StartupContext context,Object[] temp) {
        
        ( (ResourceReader) temp[0] ).setConstraint( RuntimeType.valueOf( "SERVER" ) );
        ( (ResourceReader) temp[0] ).setFactory( (org.jboss.resteasy.reactive.spi.BeanFactory) context.getValue("proxykey361") );
        ( (ResourceReader) temp[0] ).setMediaTypeStrings( Collections.singletonList( "text/plain" ) );
        ( (ResourceReader) temp[0] ).setPriority( 5000 );
        ( (ResteasyReactiveRecorder) temp[1] ).registerReader( (org.jboss.resteasy.reactive.common.core.Serialisers) context.getValue("proxykey324"), "java.lang.Object", (ResourceReader) temp[0] );
    }

    /**
     * Sizes the array to exactly the two slots that deploy_0 fills and deploy_1 reads. Any further
     * value passed between the two parts would need a larger array and a new index.
     */
    public Object[] $quarkus$createArray() {
        return new Object[2];
    }
}
