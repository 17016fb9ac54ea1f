// Stand-in for the ImmersionBar library (not served here): a builder that styles the status and
// navigation bars of an Activity's or a Dialog's window (colour, dark icons, hidden bars, content
// below the status bar, soft-input mode). Own code written from the callers.
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class ImmersionBar {

    /** One builder per window (and tag), as the library keeps them, until destroy(). */
    private static final Map<String, ImmersionBar> bars = new HashMap<>();

    private final String key;
    private final Activity activity;
    private final Window window;

    private int statusBarColor = Color.TRANSPARENT;
    private float statusBarAlpha;
    private Integer navigationBarColor;
    private boolean darkFont;
    private boolean fullScreen;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;
    private boolean fitsSystemWindows;
    private boolean keyboardEnable;
    private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

    private ImmersionBar(String key, Activity activity, Window window) {
        this.key = key;
        this.activity = activity;
        this.window = window;
    }

    private static synchronized ImmersionBar get(String key, Activity activity, Window window) {
        ImmersionBar bar = bars.get(key);
        if (bar == null) {
            bar = new ImmersionBar(key, activity, window);
            bars.put(key, bar);
        }
        return bar;
    }

    public static ImmersionBar with(Activity activity) {
        return get(activity.toString(), activity, activity.getWindow());
    }

    public static ImmersionBar with(Activity activity, Dialog dialog, String tag) {
        return get(activity.toString() + dialog + tag, activity, dialog.getWindow());
    }

    public static ImmersionBar with(android.support.v4.app.DialogFragment fragment, Dialog dialog) {
        return get(fragment.toString() + dialog, fragment.getActivity(), dialog.getWindow());
    }

    public static ImmersionBar with(android.app.DialogFragment fragment, Dialog dialog) {
        return get(fragment.toString() + dialog, fragment.getActivity(), dialog.getWindow());
    }

    public ImmersionBar statusBarColor(int colorRes) {
        return statusBarColorInt(ContextCompat.getColor(activity, colorRes));
    }

    public ImmersionBar statusBarColorInt(int color) {
        statusBarColor = color;
        return this;
    }

    /** How far the status bar colour is darkened towards black, 0 to 1. */
    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        statusBarAlpha = 0f;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    /** The alpha is for systems that can't draw dark status bar icons; every system here can. */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        return statusBarDarkFont(dark);
    }

    /** Content is laid out below the navigation bar too, which is made transparent. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    /** Whether the content is kept below the status bar instead of behind it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        this.keyboardMode = keyboardMode;
        return keyboardEnable(enable);
    }

    public ImmersionBar keyboardMode(int keyboardMode) {
        this.keyboardMode = keyboardMode;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        if (window == null) {
            return;
        }
        // Applied the same on every Android version, unlike the library, which falls back to a
        // translucent status bar on 4.4.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = statusBarColor;
        float keep = 1f - statusBarAlpha;
        window.setStatusBarColor(Color.argb(Math.round(255 - (255 - Color.alpha(color)) * keep),
                Math.round(Color.red(color) * keep), Math.round(Color.green(color) * keep), Math.round(Color.blue(color) * keep)));
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
            content.getChildAt(0).requestApplyInsets();
        }
        if (keyboardEnable) {
            window.setSoftInputMode(keyboardMode);
        }
    }

    /** Forgets this window's settings; the next with() starts from the defaults. */
    public void destroy() {
        synchronized (ImmersionBar.class) {
            bars.remove(key);
        }
    }
}
