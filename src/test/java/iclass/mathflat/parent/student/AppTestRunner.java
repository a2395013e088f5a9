package iclass.mathflat.parent.student;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

import stubserver.StubServer;

/**
 * Robolectric runner that leaves the Apache HTTP client (httpmime/httpclient 4.5) to the class path,
 * not to android-all's partial copy, and shares the one stand-in server between all sandboxes.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // InitSet's setting: every address the app names goes to the stand-in server.
            System.setProperty("mathflat.server", StubServer.shared().base());
        } catch (IOException e) {
            throw new InitializationError(e);
        }
    }

    /** Each test class starts from the seed data, whatever the classes before it wrote. */
    @Override
    public void run(RunNotifier notifier) {
        try {
            StubServer.shared().reset();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        super.run(notifier);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquireClass("org.apache.http.conn.ssl.AllowAllHostnameVerifier")
                .doNotAcquirePackage("stubserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
