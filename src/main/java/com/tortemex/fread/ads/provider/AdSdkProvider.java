/*
 * Connects the router-level ViewCallback to the ad code. showView opens an AdPopupDialog for a
 * book chapter and, when it is dismissed, passes the popup's tap side to the ProgressListener.
 * showViewGroup loads a banner and dismiss destroys it, both through the shared BannerAdManager
 * instance. The two size getters are derived from the screen width, and the two string getters
 * return fixed identifiers.
 */
package com.tortemex.fread.ads.provider;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.util.CommonUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.routerlib.a.ViewCallback;
import com.tortemex.android.routerlib.c.DialogCallback;
import com.tortemex.android.routerlib.c.ProgressListener;
import com.tortemex.fread.ads.AdPopupDialog;
import com.tortemex.fread.ads.BannerAdManager;
import com.tortemex.fread.framework.utils.SystemLineUtils;

/**
 * 功能：供业务调用接口，跟实现
 */

public class AdSdkProvider implements ViewCallback {

    @Override
    public int getLayoutId() {
        // The result is the current screen width as reported by CommonUtils.
        return CommonUtils.getScreenWidth();
    }

    @Override
    public void showView(Activity activity, View view, String bookId, String chapterId, final ProgressListener listener) {
        SystemLineUtils.defaultCode();
        final AdPopupDialog popup = new AdPopupDialog(activity);
        popup.showBookInfo(bookId, chapterId);
        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Both the immersion-bar teardown and the tap report run only when a listener was
                // supplied; an exception from the teardown is swallowed, so the tap side is still
                // reported.
                if (listener != null) {
                    try {
                        if (activity != null){
                            ImmersionBar.with(activity, popup, "FYAdPop").destroy();
                        }
                    } catch (Exception e) {
                    }
                    // The value reported is whatever getTapSide returns once the popup has been
                    // dismissed.
                    listener.onProgress(popup.getTapSide());
                }
            }
        });
    }

    @Override
    public void showViewGroup(Activity activity, ViewGroup viewGroup, int screenHeight, int screenWidth, int delayTime, final String bookId, String readTime, final DialogCallback callback) {
        // Every argument is forwarded unchanged to the singleton manager, and dismiss() later
        // tears the banner down through the same singleton.
        BannerAdManager.getInstance().loadBanner(activity , viewGroup , screenHeight , screenWidth , delayTime , bookId, readTime , true , callback);
    }

    @Override
    public int getViewId() {
        // This is 15 percent of the width. Multiplying before the integer division keeps
        // precision: 1079 * 3 = 3237, and 3237 / 20 = 161, whereas dividing first gives 1079 / 20
        // = 53, and 53 * 3 = 159.
        int screenWidth = CommonUtils.getScreenWidth() * 3 / 20;
        SystemLineUtils.parseCode("screenWidth:" +screenWidth);
        return screenWidth;
    }

    @Override
    public String getTitle() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getSubtitle() {
        return "YOUR_POS_ID";
    }

    @Override
    public void dismiss() {
        BannerAdManager.getInstance().destroyBanner();
    }
}
