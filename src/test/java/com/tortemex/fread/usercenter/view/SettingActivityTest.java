/*
 * Drives SettingActivity and AboutActivity under Robolectric as a user signed in through
 * SignedInTest, and reads the results back from the views, PreferenceUtils, ApiStub's last toast
 * and the shadowed activity and notification state. Each test starts from the activity built in
 * setUp. The cache test rebuilds it after planting a file so that the size label is computed
 * again. Where the outcome arrives only after a click, the test waits on it with ApiStub.await.
 */
package com.tortemex.fread.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.view.other.FYDebugActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.SignedInTest;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.fread.usercenter.view.dialog.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

/** Settings: toggles, the image cache, the app's update (checked, downloaded, installed) and the hidden debug page. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends SignedInTest {
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and their listeners bound before any test clicks.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Reads whatever activity the field holds at call time, so once the cache test reassigns
     * settings it reads the rebuilt one.
     */
    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void togglesAreKeptAndTheImageCacheIsCleared() throws Exception {
        ((CheckBox) settings.findViewById(R.id.setting_auto_update_silent_checkbox)).setChecked(false);
        // The default passed is true, so the assertion passes only if unchecking the box wrote
        // false under this key.
        assertFalse(PreferenceUtils.getBoolean("KeyAutoUpdateSilent", true));

        // Glide keeps the disk cache of the first app it was asked for; this test's app has its own.
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        // Invoking the private static tearDown with a null receiver discards the Glide singleton,
        // so the next use builds one for this test's application.
        tearDown.invoke(null);
        java.lang.reflect.Field disk = com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        disk.setAccessible(true);
        // Nulling the static wrapper field drops the DiskLruCacheWrapper instance held by that
        // class, so it cannot keep pointing at a cache directory from an earlier run.
        disk.set(null, null);
        File cached = new File(settings.getCacheDir(), "image_manager_disk_cache/cover.0");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // 3 × 1024 × 1024 = 3,145,728 bytes, which the label below must show as 3.0MB.
            file.setLength(3 * 1024 * 1024);
        }
        // The activity is rebuilt because the size label is filled when the activity is set up,
        // and the old instance read it before the file existed.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3.0MB", text(R.id.setting_catch_tv));
        UserStub.click(settings, R.id.setting_catch_btn);
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_right).performClick();
        assertEquals("清除成功", ApiStub.lastToast());
        // The toast is checked first, so the deletion may still be running; the test waits for the
        // file to disappear before it checks the label.
        ApiStub.await(() -> !cached.exists());
        // Advancing the main looper's clock by one second lets delayed work on that looper run,
        // which refreshes the label to 0.0MB.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("0.0MB", text(R.id.setting_catch_tv));
    }

    @Test
    public void anUpdateIsDownloadedFromTheDialogAndHandedToTheInstaller() throws Exception {
        UserStub.click(settings, R.id.setting_update_btn);
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // 6.0.0 is the version that the stubbed update check returns; the same number names the
        // downloaded file below.
        assertEquals("6.0.0", text(R.id.setting_update_tv));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_layout_btn_1).performClick();

        ApiStub.await(() -> shadowOf(settings).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(settings).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name is built from the version, fread-6.0.0.apk, and 65536 bytes (64 × 1024) is
        // the size that must reach the disk.
        assertEquals(65536, new File(CommonUtils.getSdCardPath() + "/fread/fread-6.0.0.apk").length());
        // Once the file has been handed to the installer, no notification with id 1 may remain.
        assertNull(shadowOf(settings.getSystemService(android.app.NotificationManager.class)).getNotification(1));
    }

    @Test
    public void tenTapsOnTheLogoOpenTheDebugPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        for (int i = 0; i < 9; i++) {
            UserStub.click(about, R.id.dialog_about_layout_detail_iv);
        }
        // After nine taps nothing has been started; only the tenth tap opens FYDebugActivity.
        assertNull(shadowOf(about).peekNextStartedActivity());
        UserStub.click(about, R.id.dialog_about_layout_detail_iv);
        UserStub.next(about, FYDebugActivity.class);
    }
}
