/*
 * Runs each test under Robolectric with one evidence server for the whole JVM, a fresh app sandbox
 * per test method and a media provider on the device. The static block runs once, when the runner
 * class is initialised and before any sandbox exists, and puts the server's address in a system
 * property. createClassLoaderConfig keeps the server's package, the native-method class and a name
 * unique to the method out of the sandbox's class loader. getTestLifecycleClass swaps in
 * DeviceLifecycle, whose beforeTest registers MediaProvider after the default setup.
 */
package com.veldafen.prirorex;

import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

import evidenceserver.EvidenceServer;

/**
 * Robolectric, with the stand-in evidence server (stubs/server) started once per JVM outside the
 * sandbox and the app pointed at it through the one setting, evidence.server.url; each test runs
 * in a fresh app process (sandbox), on a device with a media provider (stubs/device).
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        // Set in the runner's own class loader before any test starts, so every sandbox reads the
        // same URL, and EvidenceServer.shared() is reached from outside the sandboxes.
        System.setProperty("evidence.server.url", EvidenceServer.shared().baseUrl());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own configuration for this method and only adds exclusions;
        // classes under evidenceserver. come from the parent loader, so test code in every sandbox
        // sees the one server instance.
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

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return DeviceLifecycle.class;
    }

    /** The device's media provider answers MediaStore queries in every app process. */
    public static class DeviceLifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            // Registered in each test's own sandbox after the default setup, so MediaStore queries
            // under MediaStore.AUTHORITY reach a MediaProvider in that app process.
            Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        }
    }
}
