package com.tortemex.fread.commonlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stub.server.ApiRoutes;
import stub.server.StubServer;

/**
 * The API stand-in in-process for the shared library's tests, and a wait that runs the main looper.
 */
public class ApiStub {
    public final StubServer server;
    public final ApiRoutes api;

    public ApiStub() throws Exception {
        // Port 0 takes any free port; the app's requests to the API host are sent there.
        server = StubServer.start(0).pointAppAt(ApiRoutes.HOST);
        api = ApiRoutes.of(server);
    }

    /** The text of the last toast shown, or null. */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Reads the message from the app's own toast layout, so a toast built any other way cannot
        // be read here.
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(com.melrevia.common.R.id.toast_msg)).getText().toString();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked first, so one that already holds returns at once. Each round
        // drains the main looper, then sleeps 10 ms to let the server thread answer.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
