package com.tortemex.fread.blockchain;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melrevia.common.util.EventCenter;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.WalletRoutes;

/**
 * The API stand-in with its wallet routes, a signed-in user and storage granted, for the wallet's tests.
 */
public class WalletStub extends ApiStub {
    public final WalletRoutes wallet;

    public WalletStub(String username) throws Exception {
        // The wallet routes are added to the same server the other API routes use.
        wallet = WalletRoutes.of(server);
        // pages of earlier tests are never destroyed: they stop listening here
        EventCenter.getInstance().clearListeners("file_account_chang");
        EventCenter.getInstance().clearListeners("file_account_addres");
        // The session key comes from the server's own sign-in, so wallet requests are accepted as
        // this user's.
        PreferenceUtils.putString("sessionKey", api.signIn(username));
        new UserInfoStore().setUserInfo(new UserInfo(username, ""));
        Application app = RuntimeEnvironment.getApplication();
        // Write access to storage is granted up front, so keystore files can be written and picked
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A screen of the app to open the wallet's pages from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The activity that the last startActivity of the app asked for, created and shown. */
    public static <T extends Activity> T startedActivity(Class<T> type) {
        // This takes the intent off the queue. A second call for the same start returns null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps an option of the OptionsDialog that is showing (each option is followed by a divider). */
    public static void chooseOption(int position) {
        // The options and dividers alternate, so option n is child 2n: option 1 is child 2.
        ViewGroup content = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(position * 2).performClick();
    }

    /** A list laid out, so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        // Without a measure and a layout the list creates no rows. The 1000×2000 size limits how
        // many rows exist.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    public int requests(String path) {
        int count = 0;
        // The server adds requests from its own thread, so the list is read under its lock.
        synchronized (server.received) {
            for (stub.server.StubServer.Request request : server.received) {
                // This is a substring match, so any path containing the text counts.
                count += request.path.contains(path) ? 1 : 0;
            }
        }
        return count;
    }
}
