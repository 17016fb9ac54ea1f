/*
 * Base activity that wires shared behaviour into the lifecycle. onCreate reports app start to the
 * push agent and styles the status bar through ImmersionBar unless disableStatusBar was called;
 * onDestroy releases that ImmersionBar state. onResume and onPause report the page to analytics,
 * and each resume also reapplies the day or night theme from preferences and checks the clipboard
 * for a link to route.
 */
package com.tortemex.fread.commonlib.external;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.fread.framework.router.UriRouter;
import com.tortemex.fread.framework.utils.ClipboardHelper;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.umeng.message.PushAgent;

/*
 *
 * Activity基类
 */
public abstract class FYBaseFragmentActivity extends BaseFragmentActivity {
    private boolean statusBarDisabled = false;
    private boolean deepLinkHandled = false;

    /*
     *
     * 应用沉浸式UI模式
     */
    protected void applyImmersiveUi() {
        // API 12 to 18 get the older call; 19 and up get sticky immersive mode hiding the
        // navigation and status bars; 11 and below are left untouched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
    }

    /*
     *
     * 应用夜间模式主题
     */
    protected void applyNightTheme() {
        try {
            // The preference is read on every resume, so a theme change takes effect when the user
            // returns; any failure is printed and ignored.
            boolean night = PreferenceUtils.getBoolean("SettingThemeNight", false);
            if (night) {
                CommonUtils.applyNightMode(this, 20);
            } else {
                CommonUtils.applyDayMode(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();

        // The flag is read right after super.onCreate, so a subclass must call disableStatusBar
        // before calling super.onCreate for it to take effect.
        if (!statusBarDisabled) {
            ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarAlpha(0.0f).statusBarDarkFont(true, 0.2f).keyboardEnable(true, 32)
                    .fitsSystemWindows(true).init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FYAnalyticsHelper.recordPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FYAnalyticsHelper.recordPageResume(this);

        applyNightTheme();

        handleDeepLink();
    }

    protected void disableStatusBar() {
        statusBarDisabled = true;
    }

    protected void markDeepLinkHandled() {
        deepLinkHandled = true;
    }

    /*
     *
     * 读取并分发待处理的链接
     */
    protected void handleDeepLink() {
        // Once markDeepLinkHandled is called, every later resume skips the clipboard.
        if (deepLinkHandled) {
            return;
        }

        Uri uri = ClipboardHelper.readClipUri();
        if (uri != null) {
            // Clearing before dispatch keeps the same link from being routed again on the next
            // resume.
            ClipboardHelper.clearClipboard();
            UriRouter.getInstance().dispatch(this, uri);
        }
    }
}
