/*
 * Process-wide holder for exit-gift data that decides whether to show ExitDialog over an attached
 * Activity. Callers attach the Activity and set the gift info first; showExitDialog then reports
 * whether the exit was taken over by the gift flow.
 */
package com.tortemex.android.view.exit;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.tortemex.android.model.ExitGiftInfo;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.lang.ref.WeakReference;

public class ExitGiftManager {

    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built
     * instance to other threads.
     */
    private volatile static ExitGiftManager instance = null;
    private WeakReference<AppCompatActivity> activityRef;
    private ExitGiftInfo giftInfo;

    private ExitGiftManager() {
    }

    public static ExitGiftManager getInstance() {
        if (instance == null) {
            synchronized (ExitGiftManager.class) {
                if (instance == null) {
                    instance = new ExitGiftManager();
                }
            }
        }
        return instance;
    }

    /** The home screen that the exit dialog opens over. */
    public void attach(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setGiftInfo(ExitGiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    /**
     * Returns false with no gift info, an unavailable router or an empty picture URL; otherwise it
     * returns true, even when the Activity is gone and no dialog is shown.
     */
    public boolean showExitDialog() {
        if (giftInfo != null && FYBrowserHelper.isRouterAvailable()) {
            if (TextUtils.isEmpty(giftInfo.getNewPicUrl())) {
                return false;
            }
            // The activity is held weakly (attach), so a closed home screen is not kept.
            if (activityRef != null && activityRef.get() != null) {
                new ExitDialog(activityRef.get(),
                        "",
                        giftInfo.getNewPicUrl(), new FYBookCallBack() {
                    // The dismiss callback does nothing here.
                    @Override
                    public void onBookAction(Object o, int i, FYBookCallBack.FYCallbackType fyCallbackType) {

                    }
                });
                FYAnalyticsHelper.recordEvent(activityRef.get(), "IF_DIALOG_EXIT_DIALOG");
            }
            return true;
        }
        return false;
    }

}
