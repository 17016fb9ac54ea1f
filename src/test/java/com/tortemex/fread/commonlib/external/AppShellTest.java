/*
 * Runs four independent checks of shared app plumbing: FYActivityManager finishing open
 * activities, a clipboard link routed through UriRouter when an activity resumes, the
 * FYBrowserHelper login gates, and a service request's refusal reaching
 * HttpResultParser.onFailure. The router and ClipboardHelper keep static state across tests in one
 * process, so the clipboard check resets both by reflection before registering its own handler.
 * Only the last check uses a stub server, which it starts inline and stops in finally.
 */
package com.tortemex.fread.commonlib.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.api.AuthCodeRequest;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.commonlib.view.other.FYDebugActivity;
import com.tortemex.fread.framework.router.UriRouter;
import com.tortemex.fread.framework.utils.ClipboardHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The activity stack, the base activity's link from the clipboard, the login gates and a service request's error. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void activityStackClosesEveryPageButHome() {
        FYBindPhoneActivity bind = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
        FYDebugActivity debug = Robolectric.buildActivity(FYDebugActivity.class).setup().get();
        // Both activities built above are finished by the one static call.
        FYActivityManager.finishAllActivities();
        assertTrue(bind.isFinishing());
        assertTrue(debug.isFinishing());
        assertEquals(0, FYActivityManager.exitState);
    }

    @Test
    public void clipboardLinkIsRoutedOnceOnResume() throws Exception {
        // A one-element array, so the handler lambda can record the routed link.
        final Uri[] routed = new Uri[1];
        // Handlers that other tests registered on the shared router are dropped first.
        java.lang.reflect.Field handlers = UriRouter.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        ((java.util.Collection<?>) handlers.get(UriRouter.getInstance())).clear();
        // An earlier test's clear leaves the app's 3 s clipboard watch on (its end waits on a paused looper).
        java.lang.reflect.Field pending = ClipboardHelper.class.getDeclaredField("pendingCheck");
        pending.setAccessible(true);
        // The field is static, so null serves as the target.
        pending.setBoolean(null, false);
        UriRouter.getInstance().register((Activity activity, Uri uri) -> {
            routed[0] = uri;
            // Returning true claims the link.
            return true;
        });
        ActivityController<FYBindPhoneActivity> controller = Robolectric.buildActivity(FYBindPhoneActivity.class).setup();
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set after setup, so only the pause and resume that follow can pick it up.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "fread://fyreader/book?id=1001"));
        controller.pause().resume();
        assertEquals("fread://fyreader/book?id=1001", routed[0].toString());
        // Afterwards readClipUri finds no link, which is the "once" in the test name.
        assertNull(ClipboardHelper.readClipUri());
    }

    @Test
    public void loginGatesStayClosedWithoutTheUserCentre() {
        assertFalse(FYBrowserHelper.isRouterAvailable());
        // Neither the availability check nor the login check for a given activity opens here.
        assertFalse(FYBrowserHelper.checkRouterLogin(Robolectric.buildActivity(FYDebugActivity.class).setup().get()));
    }

    @Test
    public void serviceRequestPassesAServerRefusalToOnFailure() throws Exception {
        ApiStub stub = new ApiStub();
        try {
            final String[] failure = new String[1];
            new AuthCodeRequest("12345").send(Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get(), new HttpResultParser() {
                @Override
                public void onFailure(int code, String msg) {
                    failure[0] = code + " " + msg;
                }
            });
            ApiStub.await(() -> failure[0] != null);
            // The code and message are joined as in onFailure: the stub server refuses "12345"
            // with code 101.
            assertEquals("101 wrong phone number", failure[0]);
            // Even this service request carries the username field in X-Client.
            assertTrue(stub.server.received.get(0).header("X-Client").contains("username="));
        } finally {
            stub.server.stop();
        }
    }
}
