package com.evdevo.capturesol.aquauwasa;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.Backend;

/**
 * Robolectric with the real httpclient (android-all's old org.apache.http classes stay out of the
 * sandbox), and the backend stand-in started once for the whole run.
 */
public class BackendTestRunner extends RobolectricTestRunner {
    static {
        try {
            Backend.main(new String[0]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public BackendTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
