/*
 * Base for Robolectric tests of the SDK. Before each test it starts one shared StubServer and
 * points the SDK's three hosts at it, then resets the routes and recorded requests, deletes the
 * shared account database file and brings the SDK up again through UnionApi.init. After each test
 * it waits for Volley requests still in flight. It then uses reflection to close the SQLite
 * helpers, stop the track looper and request queues, and null each singleton field. Helpers open
 * PageActivity pages by id, find views in activity or dialog windows, and idle the main looper
 * until a condition holds.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;
import com.vivo.assist.AssistManager;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.sdkplugin.account.GamePackageMonitor;
import com.vivo.sdkplugin.account.storage.SharedAccountDbHelper;
import com.vivo.sdkplugin.account.storage.UserInfoDbHelper;
import com.vivo.sdkplugin.account.util.CountdownTickerB;
import com.vivo.sdkplugin.payment.PayChannelManager;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.unionsdk.api.UnionApi;
import com.vivo.unionsdk.callback.AccountTrackDispatcher;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.settings.UnionSettings;
import com.vivo.unionsdk.track.TrackEventDbHelper;
import com.vivo.unionsdk.track.TrackManager;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.StubServer;
import stub.server.VivoPayRoutes;
import stub.server.VivoRoutes;

/**
 * The SDK's tests run against the sign-in stand-in, in-process; each starts with the seed accounts
 * and with none of the SDK's singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnionTestBase {
    /** One server for all: the SDK reads its hosts once. */
    protected static StubServer server;
    /**
     * The caller package of every opened page, and the client that signedIn registers.
     */
    protected static final String PKG = "com.tortemex.android";
    protected Application app;

    @Before
    public void startSdk() throws Exception {
        // The server starts only for the first test and stays up for the whole run, so each test
        // resets its routes and its recorded requests instead.
        if (server == null) {
            server = StubServer.start(0).pointAppAt("account.unionsdk.example", "pay.unionsdk.example", "track.unionsdk.example");
        }
        VivoRoutes.reset();
        VivoPayRoutes.reset();
        server.received.clear();
        app = RuntimeEnvironment.getApplication();
        // External storage is granted and marked mounted, which gives the shared account store a
        // usable place for its file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Removing the shared account file before the restart means no account saved by an earlier
        // test is read back.
        new java.io.File((String) field(SharedAccountDbHelper.class, "dbPath").get(null)).delete();
        restartSdk();
    }

    /** Lets the requests that the test started end within it, so that none answers into the next. */
    public void settleRequests() throws Exception {
        // Polls the mCurrentRequests set of every queue until all are empty.
        final HashMap queues = (HashMap) field(RequestManager.class, "queues").get(null);
        final Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        waitFor(() -> {
            try {
                for (Object queue : queues.values()) {
                    if (!((java.util.Set) current.get(queue)).isEmpty()) {
                        return false;
                    }
                }
            } catch (java.util.ConcurrentModificationException queueAdded) {
                return false;
            }
            return true;
        });
    }

    /**
     * Ends the test's requests, stops the SDK's threads, which would outlive it, and drops its
     * singletons, so a test after this one, in or outside the SDK, starts with none of its accounts.
     */
    @After
    public void stopSdk() throws Exception {
        // Requests are settled before dropSdk stops their queues, so none answers into a torn-down
        // SDK, and the file is deleted only after its helper is closed.
        settleRequests();
        dropSdk();
        new java.io.File((String) field(SharedAccountDbHelper.class, "dbPath").get(null)).delete();
    }

    /** Drops the SDK's singletons and brings it up again, as a new process of the app would. */
    protected void restartSdk() throws Exception {
        dropSdk();
        UnionApi.init(app);
    }

    /** Drops the SDK's singletons (its stores closed, its threads stopped). */
    private static void dropSdk() throws Exception {
        // Pending account tasks are drained first, so none of them runs against a helper closed
        // below.
        drainAccountTasks();
        for (Class type : new Class[]{UserInfoDbHelper.class, SharedAccountDbHelper.class}) {
            close(field(type, "instance").get(null));
        }
        close(field(TrackEventDbHelper.class, "sInstance").get(null));
        TrackManager tracker = (TrackManager) field(TrackManager.class, "instance").get(null);
        if (tracker != null) {
            // quitSafely lets messages already due run, then ends the track thread's looper.
            tracker.getHandler().getLooper().quitSafely();
        }
        HashMap queues = (HashMap) field(RequestManager.class, "queues").get(null);
        for (Object queue : queues.values()) {
            ((RequestQueue) queue).stop();
        }
        // Emptying the map leaves no stopped queue behind for the next test.
        queues.clear();
        for (Class type : new Class[]{AccountManager.class, AccountConfig.class, AccountTrackDispatcher.class, AssistManager.class,
                GamePackageMonitor.class, UserInfoDbHelper.class, SharedAccountDbHelper.class, TrackManager.class, CountdownTickerB.class,
                SdkManager.class, PayManager.class, PayChannelManager.class}) {
            // Each listed class holds its singleton in a static field named instance; nulling it
            // keeps one test's objects out of the next.
            field(type, "instance").set(null, null);
        }
        field(TrackEventDbHelper.class, "sInstance").set(null, null);
        field(UnionSettings.class, "sInstance").set(null, null);
        field(ResourceUtils.class, "context").set(null, null);
        // The countdown's static state goes back to -1 seconds, with no handler and no listeners.
        field(CountdownTickerB.class, "secondsLeft").set(null, -1);
        field(CountdownTickerB.class, "handler").set(null, null);
        field(CountdownTickerB.class, "listeners").set(null, null);
    }

    private static void close(Object helper) {
        // Null means the helper was never created during this test.
        if (helper != null) {
            ((android.database.sqlite.SQLiteOpenHelper) helper).close();
        }
    }

    private static Field field(Class type, String name) throws NoSuchFieldException {
        // Opens a private static field for reads and writes; a renamed field fails here with
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until the condition holds (the SDK answers on it from its worker threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of idling the main looper with a 20 ms sleep between them, about 6
        // seconds in all. A last check after the loop fails the test with "timed out".
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Waits for the account stores' worker thread, and for the tasks that its tasks queue. */
    protected static void drainAccountTasks() throws Exception {
        // Each marker runs after what was queued before it on the worker thread, and each wait is
        // bounded at 10 seconds; three rounds also reach tasks queued by those tasks.
        for (int i = 0; i < 3; i++) {
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            com.vivo.sdkplugin.account.storage.AccountTaskExecutor.post(done::countDown);
            assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
        }
    }

    protected PageActivity openPage(int pageId, Map params) {
        Intent intent = new Intent(app, PageActivity.class);
        intent.putExtra(PageLauncher.EXTRA_PAGE, pageId);
        intent.putExtra(PageLauncher.EXTRA_CALLER, PKG);
        // A null params map becomes an empty HashMap, and otherwise the map is copied so the
        // intent never holds the caller's map.
        intent.putExtra(PageLauncher.EXTRA_PARAMS, params == null ? new HashMap() : new HashMap(params));
        // setup takes the activity through create, start and resume, so the page's first requests
        // are already sent on return.
        return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
    }

    protected static View view(android.app.Activity activity, String id) {
        return ResourceUtils.findView(id, activity.getWindow().getDecorView());
    }

    /** The view of the dialog shown last, or null. */
    protected static View dialogView(String id) {
        return view(org.robolectric.shadows.ShadowDialog.getLatestDialog(), id);
    }

    protected static View view(android.app.Dialog dialog, String id) {
        // A null dialog gives null, so dialogView returns null instead of throwing when no dialog
        // has been shown.
        return dialog == null ? null : ResourceUtils.findView(id, dialog.getWindow().getDecorView());
    }

    protected static void type(android.app.Activity activity, String id, String text) {
        ((android.widget.EditText) view(activity, id)).setText(text);
    }

    protected static void click(android.app.Activity activity, String id) {
        view(activity, id).performClick();
    }

    /** Whether the SDK asked the stand-in for this path. */
    protected static boolean asked(String path) {
        // Scans every request the server has recorded since the last reset, matching the path
        // exactly.
        for (StubServer.Request request : server.received) {
            if (request.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    protected static String text(android.app.Activity activity, String id) {
        return ((android.widget.TextView) view(activity, id)).getText().toString();
    }

    /** An order of the app as the checkout reads it (a single game's price in yuan, else in fen). */
    protected static Map<String, String> order(String transNo, String price, String uid) {
        // uid may be null and is then stored as a null value; the fixed signature "sig" is the
        // entry the unsigned-order test removes.
        return params("transNo", transNo, "signature", "sig", "productName", "会员", "productDes", "月卡会员",
                "productPrice", price, "appId", "app1", "uid", uid);
    }

    /** What the app hears of the payment of transNo ({paid, code}), once it ends. */
    protected static Object[] payResult(String transNo) {
        // Both slots stay null until the SDK calls back; index 0 holds the success flag and index
        // 1 the code.
        final Object[] result = new Object[2];
        SdkManager.getInstance().addPayCallback(transNo, new com.vivo.unionsdk.api.ResultCallback() {
            @Override
            public void onResult(String no, boolean success, String code) {
                result[0] = success;
                result[1] = code;
            }
        });
        return result;
    }

    /** Signs the seed account in for the app, as the SDK's login does, and makes the app an online game. */
    protected com.vivo.sdkplugin.account.AccountInfo signedIn(String name) {
        // The account is looked up by name among the server's seed accounts, and is given a fixed
        // token and sk.
        VivoRoutes.Account account = VivoRoutes.find(name);
        com.vivo.sdkplugin.account.AccountInfo info = new com.vivo.sdkplugin.account.AccountInfo();
        info.setOpenId(account.openid);
        info.setUserName(account.name);
        info.setToken("tk");
        info.setSk("sk");
        AccountManager.getInstance().saveAccount(PKG, info);
        // PKG is registered with app id app1, the same appId that order() puts on every order.
        SdkManager.registerClient(PKG, "app1", 1);
        return info;
    }

    protected static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        // Reads the arguments as key and value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
