package com.tortemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tortemex.android.sophix.SophixStubApplication;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.exception.CrashReporter;
import com.tortemex.http.config.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FYApplicationTest {

    @Test
    public void startsAndSetsUpTheBaseLayer() {
        // The manifest names the hot-fix stub, which starts the FYApplication that its @SophixEntry names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SophixStubApplication);
        // The framework's application field holds the FYApplication that was started, not the
        // stub.
        assertTrue(FrameworkApp.application instanceof FYApplication);
        // Every name that callers read the application by is the same object.
        assertSame(FrameworkApp.application, FrameworkApp.appContext);
        assertSame(FrameworkApp.application, FrameworkApp.instance);
        // The crash reporter is installed as the default handler for uncaught exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertEquals(System.getProperty("api.reader.example", "https://api.reader.example") + "/", ApiConfig.baseUrl);
    }
}
