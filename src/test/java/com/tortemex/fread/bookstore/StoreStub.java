package com.tortemex.fread.bookstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tortemex.fread.commonlib.external.CookieRequestInterceptor;
import com.tortemex.fread.commonlib.external.CookieResponseInterceptor;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.fread.commonlib.external.UrlRouter;
import com.tortemex.http.client.ApiClient;

import org.robolectric.Robolectric;

import stub.server.StoreRoutes;

/**
 * The API stand-in for the store's tests. The app's Retrofit services take the API host when the
 * app starts (FYApplication), which is before a test starts the stand-in: they are set up again,
 * as the app does, once the host points at it.
 */
public class StoreStub extends UserStub {
    public final StoreRoutes store;

    /**
     * The superclass constructor has already run here, so the server exists and the API host
     * already points at it.
     */
    public StoreStub() throws Exception {
        store = StoreRoutes.of(server);
        ApiClient.getInstance().init(FYBrowserHelper.getApiBaseUrl(), new CookieRequestInterceptor(), new CookieResponseInterceptor());
    }

    /**
     * Forgets the screens started so far: every test's app registers the link handler again
     * (FYApplication), and each of them opens a link.
     */
    public static void drain(Activity activity) {
        // The loop has no body: each call takes one started screen off the queue, and the loop
        // stops once the queue is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The screen that the app's link opens from an activity, as started. */
    public static Intent opened(Activity from, String link, Class<?> screen) {
        // Drained first, so the intent read next is the one this link started and not one left by
        // an earlier step.
        drain(from);
        UrlRouter.openUrl(from, link);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A link that starts nothing leaves the intent null, and the test fails here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Drained again, since the same link can start the screen more than once; the copies would
        // otherwise reach the caller's next check.
        drain(from);
        return intent;
    }

    /** The screen that the app's link opens, built and shown. */
    public static <T extends Activity> T open(Activity from, String link, Class<T> screen) {
        return Robolectric.buildActivity(screen, opened(from, link, screen)).setup().get();
    }
}
