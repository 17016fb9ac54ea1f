/*
 * Initialises FrameworkApp and calls the default uncaught-exception handler directly, then reads
 * the crash log it wrote to storage. The test checks that init replaced the handler set just
 * before, that the log holds the exception and the device line, and that the crash is passed on.
 */
package com.tortemex.fread.framework.exception;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void initInstallsTheReporterWhichLogsAnUncaughtCrash() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is reported mounted with space registered at its root, so the reporter
        // has somewhere to write colossuslog.
        ShadowStatFs.registerStats(DeviceInfo.getStorageRoot(), 1000, 1000, 1000);
        final Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);

        FrameworkApp.getInstance().init(RuntimeEnvironment.getApplication());
        RuntimeException crash = new RuntimeException("reader crashed");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        String log = new String(Files.readAllBytes(new File(DeviceInfo.getStorageRoot(), "colossuslog").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log, log.contains("java.lang.RuntimeException: reader crashed"));
        // The device line is model and OS version joined by & and ended with a newline.
        assertTrue(log, log.contains(DeviceInfo.getDeviceModel() + "&" + DeviceInfo.getOsVersion() + "\n"));
        // The crash still reaches the handler that was there before.
        assertSame(crash, passedOn[0]);
    }
}
