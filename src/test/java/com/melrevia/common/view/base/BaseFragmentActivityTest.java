/*
 * Tests BaseFragmentActivity with ReaderActivity, a subclass that inflates the loading layout,
 * records whether initView could see its views, and supplies one presenter. The three tests cover
 * the layout, presenter attach and detach, and the floating cover driven by local broadcasts; the
 * loading dialog that SpecialActivityConfig selects; and the double-back exit. tearDown resets the
 * static state the tests change.
 */
package com.melrevia.common.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrevia.common.R;
import com.melrevia.common.config.SpecialActivityConfig;
import com.melrevia.common.util.PlayingCoverPrefs;
import com.melrevia.common.view.dialog.CircleLoadingDialog;
import com.melrevia.common.view.dialog.DefaultLoadingDialog;
import com.tortemex.mvp.MessageView;
import com.tortemex.mvp.WeakViewPresenter;
import com.tortemex.mvp.presenter.Presenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    /**
     * An empty WeakViewPresenter subclass, enough to check attach and detach.
     */
    static class ReaderPresenter extends WeakViewPresenter<MessageView> {
    }

    public static class ReaderActivity extends BaseFragmentActivity implements MessageView {
        final ReaderPresenter presenter = new ReaderPresenter();
        boolean initialised;

        @Override
        protected View getLayoutView() {
            return null;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.layout_default_loading;
        }

        @Override
        protected void initView() {
            // True only if initView runs after the layout is set, since it looks up a view inside
            // that layout.
            initialised = findViewById(R.id.iv_loading_animation) != null;
        }

        @Override
        protected Presenter[] createPresenters() {
            // The single presenter whose attach state the first test checks.
            return new Presenter[]{presenter};
        }

        /**
         * The MessageView methods do nothing; the tests only need the activity to have that type.
         */
        @Override
        public void showMessage(String action) {
        }

        @Override
        public void showValue(String action, Object value) {
        }

        @Override
        public void showStatus(String action, int status, String message) {
        }

        @Override
        public void showToggle(String action, boolean toggle) {
        }
    }

    @After
    public void tearDown() {
        // Both are static and outlive a test, so both are reset after each one; the dialog test
        // sets activityName.
        SpecialActivityConfig.activityName = "";
        BaseFragmentActivity.floatVisible = false;
    }

    @Test
    public void showsItsLayoutItsPresentersAndTheFloatingCover() {
        // setup() takes the activity through create, start, resume and visible, so initView and
        // presenter attachment are done before the checks.
        ActivityController<ReaderActivity> controller = Robolectric.buildActivity(ReaderActivity.class).setup();
        ReaderActivity activity = controller.get();
        assertTrue(activity.initialised);
        // The floating audio cover is added above the content, hidden while nothing plays.
        assertEquals(View.GONE, activity.floatLayout.getVisibility());
        assertTrue(activity.presenter.isViewAttached());

        // The audio player's broadcasts show and hide it, with the cover of what plays.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // sendBroadcastSync delivers at once, so the visibility can be checked on the next line
        // without idling the looper.
        broadcasts.sendBroadcastSync(new Intent("action_float_show").putExtra("action_float_img", "http://img.example/cover.jpg"));
        assertEquals(View.VISIBLE, activity.floatLayout.getVisibility());
        // The cover URL from the extra is also stored, and is read back here through
        // PlayingCoverPrefs.
        assertEquals("http://img.example/cover.jpg", PlayingCoverPrefs.getPlayingCover(activity));
        broadcasts.sendBroadcastSync(new Intent("action_float_hide"));
        assertEquals(View.GONE, activity.floatLayout.getVisibility());
        // Destroying the activity detaches the presenter from its view.
        controller.pause().stop().destroy();
        assertFalse(activity.presenter.isViewAttached());
    }

    @Test
    public void loadingDialogShowsAndAnswersItsCancel() {
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
        final int[] actions = {0};
        // The cancel action counts into a one-element array because a lambda can only capture
        // effectively final locals.
        activity.showDialog("loading", true, () -> actions[0]++);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CircleLoadingDialog);
        assertTrue(dialog.isShowing());
        ImageView animation = dialog.findViewById(R.id.iv_loading_animation);
        // The loading animation is already running while the dialog shows.
        assertTrue(((AnimationDrawable) animation.getDrawable()).isRunning());
        dialog.cancel();
        // Dialog.cancel posts its cancel callback, so the main looper must be idled before the
        // count can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, actions[0]);

        // The activity that SpecialActivityConfig names gets the other loading dialog.
        SpecialActivityConfig.activityName = ReaderActivity.class.getSimpleName();
        // The same call, now made by the named activity, with cancelable false and no cancel
        // action.
        activity.showDialog("loading", false, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DefaultLoadingDialog);
        activity.dismissDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // No message, no dialog.
        activity.showDialog("", false, null);
        // An empty message shows nothing, so the latest dialog is still the one dismissed above.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
        // The first back press returns false and shows the exit toast instead of exiting.
        assertFalse(activity.checkDoubleBackExit());
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals("再按一次退出程序", ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString());
        // Called at once, well inside two seconds, the second press returns true.
        assertTrue(activity.checkDoubleBackExit());
    }
}
