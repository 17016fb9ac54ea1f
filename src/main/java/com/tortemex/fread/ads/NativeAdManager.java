/*
 * Process-wide singleton that requests one native express ad and puts it into a caller's
 * container. loadNativeAd builds the ad manager with an inline listener, sets muted video options
 * and asks for a single ad. When the ad loads, its first view is added to the container with a
 * height that depends on isAutoPlay and is then rendered. Each lifecycle event is reported under a
 * matching name to both AnalyticsReporter and FYAnalyticsHelper, and only the close event reaches
 * the caller, through callback.close(). The singleton also acts as the video media listener, and
 * its video callbacks do nothing.
 */
package com.tortemex.fread.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tortemex.android.routerlib.c.DialogCallback;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

public class NativeAdManager implements NativeExpressMediaListener {

    private static volatile NativeAdManager instance;

    private NativeAdManager() {
    }

    /**
     * Lazily creates the single instance on the first call, and later calls return the same
     * object, so the media listener attached in onADLoaded is one shared object for every ad.
     */
    public static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                instance = new NativeAdManager();
            }
        }
        return instance;
    }

    public void loadNativeAd(final Activity activity, final ViewGroup viewGroup, final int id, final int width, final int height, String appID, String posID, final boolean isAutoPlay, final DialogCallback callback) {

        // Exceptions from building or loading are swallowed, so on failure the container stays as
        // it was and no callback fires.
        try {
            // Each call builds a new ad manager, so repeated calls send separate requests, and
            // each loaded ad adds its own view to the given container.
            NativeExpressAD mADManager = new NativeExpressAD(activity, new ADSize(340, -2),
                    "YOUR_GDT_APP_ID",
                    "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onNoAD(AdError error) {
                            // On failure no view is added; the error code and message are logged
                            // and the event is counted.
                            SystemLineUtils.parseCode("adError:" + error.getErrorCode() + " " + error.getErrorMsg());
                            AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONNOAD_CHAPTER", new HashMap<>());
                            FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONNOAD_CHAPTER");
                        }

                        @Override
                        public void onADLoaded(List<NativeExpressADView> ads) {
                            AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONADLOADED_CHAPTER", new HashMap<>());
                            FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONADLOADED_CHAPTER");
                            SystemLineUtils.defaultCode();
                            RelativeLayout.LayoutParams layoutParams;
                            // With auto-play the ad's height matches the container; otherwise it
                            // wraps its content. The width is the caller's in both cases.
                            if (isAutoPlay) {
                                SystemLineUtils.parseCode("isAutoPlay");
                                layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
                            } else {
                                SystemLineUtils.parseCode("not isAutoPlay");
                                layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            }
                            // Only the first view is used, matching the count of 1 requested
                            // below; a null or empty list leaves the container unchanged.
                            if (ads != null && ads.size() > 0) {
                                View ad = ads.get(0);
                                NativeExpressADView nativeExpressADView = (NativeExpressADView) ad;

                                // Only ads whose bound data reports pattern type 2 get the media
                                // listener.
                                if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                                    nativeExpressADView.setMediaListener(NativeAdManager.this);
                                }
                                SystemLineUtils.parseCode("addView");
                                // The view is added without clearing the container, and render()
                                // is called once it is attached; the result arrives in
                                // onRenderSuccess or onRenderFail.
                                viewGroup.addView(ad, layoutParams);
                                nativeExpressADView.render();
                            }
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView adView) {
                            // A failed render is only counted, and the view already added stays in
                            // the container.
                            AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONRENDERFAIL_CHAPTER", new HashMap<>());
                            FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONRENDERFAIL_CHAPTER");
                            SystemLineUtils.defaultCode();
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView adView) {
                            AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONRENDERSUCCESS_CHAPTER", new HashMap<>());
                            FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONRENDERSUCCESS_CHAPTER");
                            SystemLineUtils.defaultCode();
                        }

                        @Override
                        public void onADExposure(NativeExpressADView adView) {
                            AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONADEXPOSURE_CHAPTER", new HashMap<>());
                            FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONADEXPOSURE_CHAPTER");
                            SystemLineUtils.defaultCode();
                        }

                        @Override
                        public void onADClicked(NativeExpressADView adView) {
                            AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONADCLICKED_CHAPTER", new HashMap<>());
                            FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONADCLICKED_CHAPTER");
                            SystemLineUtils.defaultCode();
                        }

                        @Override
                        public void onADClosed(NativeExpressADView adView) {
                            AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONADCLOSED_CHAPTER", new HashMap<>());
                            FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONADCLOSED_CHAPTER");
                            // This is the only path back to the caller; AdPopupDialog passes a
                            // callback whose close() dismisses that dialog.
                            if (callback != null) {
                                callback.close();
                            }
                            SystemLineUtils.defaultCode();
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView adView) {
                            AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONADLEFTAPPLICATION_CHAPTER", new HashMap<>());
                            FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONADLEFTAPPLICATION_CHAPTER");
                            SystemLineUtils.defaultCode();
                        }

                        @Override
                        public void onADOpenOverlay(NativeExpressADView adView) {
                            AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONADOPENOVERLAY_CHAPTER", new HashMap<>());
                            FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONADOPENOVERLAY_CHAPTER");
                            SystemLineUtils.defaultCode();
                        }

                        @Override
                        public void onADCloseOverlay(NativeExpressADView adView) {
                            AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONADCLOSEOVERLAY_CHAPTER", new HashMap<>());
                            FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONADCLOSEOVERLAY_CHAPTER");
                            SystemLineUtils.defaultCode();
                        }
                    });

            // Video options are set before loadAD so they apply to this request: auto-play policy
            // 0, with sound muted when playing automatically.
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build();
            mADManager.setVideoOption(videoOption);

            // One ad per request, which is all that onADLoaded uses.
            int count = 1;
            mADManager.loadAD(count);
        } catch (Exception e) {
        }
    }

    /**
     * Media callbacks arrive only for ads given this listener in onADLoaded; every one is left
     * empty, so video progress triggers no action.
     */
    @Override
    public void onVideoInit(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoLoading(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

    }

    @Override
    public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoPause(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

    }

    @Override
    public void onVideoStart(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onVideoComplete(NativeExpressADView nativeExpressADView) {

    }
}
