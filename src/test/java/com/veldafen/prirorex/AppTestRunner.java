package com.veldafen.prirorex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import evidenceserver.EvidenceServer;

/**
 * Robolectric, with the stand-in evidence server (stubs/server) started once per JVM outside the
 * sandbox and the app pointed at it through the one setting, evidence.server.url; each test runs
 * in a fresh app process (sandbox).
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        System.setProperty("evidence.server.url", EvidenceServer.shared().baseUrl());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("evidenceserver.")
                // A JNI library loads once per JVM, into one class loader: the class that holds
                // the recorder's native methods stays outside the sandboxes, as in one app process.
                .doNotAcquireClass("com.prirorex.lame.RecordLib")
                // A name of its own for each test method gives each test a sandbox of its own: the
                // app's singletons start afresh, as they do when the app process starts.
                .doNotAcquireClass(method.getDeclaringClass().getName() + "$" + method.getName() + "$sandbox")
                .build();
    }
}
