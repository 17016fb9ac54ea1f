package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.page.PageLauncher;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen of the SDK. PageActivity hosts one page and hands it its lifecycle; the page's layout
 * and views are looked up by name.
 */
public abstract class BasePage {
    public final Activity activity;
    /**
     * What the page was opened with; never null.
     */
    public final Map params;
    /**
     * The client package that the page works for.
     */
    public final String packageName;
    /**
     * The client's game type (SdkManager.getGameType), which the page's events are tracked under.
     */
    public final int pageMode;
    private View contentView;

    public BasePage(Activity activity, Map params) {
        this.activity = activity;
        // A null map becomes an empty one, so pages can read params without a null check.
        this.params = params == null ? new HashMap() : params;
        // Read from the host's intent, so it is null when the caller extra was not set.
        this.packageName = activity.getIntent().getStringExtra(PageLauncher.EXTRA_CALLER);
        this.pageMode = SdkManager.getGameType(activity, packageName);
    }

    protected void onCreate() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    /**
     * The page comes back to the front after another activity covered it.
     */
    protected void onRestart() {
    }

    protected void onDestroy() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * True when the page handled the back key itself.
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Whether a touch outside the page closes it.
     */
    public boolean isCancelable() {
        return false;
    }

    /**
     * The ActivityInfo screen orientation that the page asks for.
     */
    protected int getScreenOrientation() {
        // -1 keeps whatever orientation the host already has; applyOrientation only acts on values
        // of 0 or more.
        return -1;
    }

    /**
     * Sets the host's orientation for the page when it opens.
     */
    protected void applyOrientation() {
        if (getScreenOrientation() >= 0) {
            activity.setRequestedOrientation(getScreenOrientation());
        }
    }

    protected final void setContentLayout(String layout) {
        // The inflated view is kept so findViewByName searches the page's own layout.
        contentView = ResourceUtils.inflate(layout, null);
        activity.setContentView(contentView);
    }

    protected final View getContentView() {
        return contentView;
    }

    protected final View findViewByName(String id) {
        return ResourceUtils.findView(id, contentView);
    }

    /**
     * Shows the text in the page's title bar (the view vivo_title_text).
     */
    protected final void setTitleText(String title) {
        View titleView = findViewByName("vivo_title_text");
        // Does nothing when the layout has no such view or it is not a TextView.
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
    }

    public final void finish() {
        activity.finish();
    }
}
