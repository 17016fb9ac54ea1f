/*
 * Process-wide singleton that places one banner ad in a caller's container. loadBanner stores the
 * container, size and callback in shared fields, builds a new BannerView with its listener, and
 * sends message 1 to a main-looper Handler. Handling that message runs showBanner, which swaps the
 * banner into the container, starts the load and calls callback.show(). Because showBanner reads
 * the fields when the message runs, it shows whatever the latest loadBanner stored. Ad events are
 * logged to both analytics helpers, a received ad makes the container visible, and destroyBanner
 * releases the current view.
 */
package com.tortemex.fread.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tortemex.android.routerlib.c.DialogCallback;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.util.CancelState;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class BannerAdManager {

    private static volatile BannerAdManager instance;
    private BannerView bannerView;
    private ViewGroup container;
    /**
     * Only width shapes the layout in showBanner; the banner's height matches its parent.
     */
    private int width, height;
    private DialogCallback callback;

    private BannerAdManager() {
    }

    /**
     * Lazily creates the single instance on the first call, and every later call returns that
     * object.
     */
    public static synchronized BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                instance = new BannerAdManager();
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so showBanner runs on the UI thread whichever thread called
     * loadBanner; messages with a what other than 1 are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SystemLineUtils.defaultCode();
            super.handleMessage(msg);
            if (msg.what == 1) {
                SystemLineUtils.defaultCode();
                showBanner();
            }
        }
    };

    private void showBanner() {
        try {
            SystemLineUtils.defaultCode();
            // Does nothing unless both a container and a view are set, for example after
            // destroyBanner has cleared the view.
            if (container != null && bannerView != null) {
                SystemLineUtils.parseCode("mViewGroup is not null");
                SystemLineUtils.parseCode("isAutoPlay");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                SystemLineUtils.parseCode("addView");
                // Clearing the container first means it holds only the newest banner.
                container.removeAllViews();
                container.addView(bannerView, layoutParams);
                // The load starts after the view is attached, and callback.show() runs right away,
                // before any ad has been received.
                bannerView.loadAD();
                if (callback != null) {
                    callback.show();
                }
                SystemLineUtils.parseCode("loadAD");
                SystemLineUtils.parseCode("onADReceiv flag:" + CancelState.isMainThread());
            }
        } catch (Exception e) {
            // Any failure while attaching or loading is logged and swallowed, so the caller sees
            // no error.
            SystemLineUtils.parseCode("addBannerAdMain Exception:" + e.toString());
        }
    }

    /**
     * @param activity    活动
     * @param viewGroup   广告view容器
     * @param id          未使用
     * @param width       展示广告的宽
     * @param height      展示广告的高
     * @param appID       appid
     * @param posID       广告id
     * @param isAutoPlay  是否自动播放
     */

    public void loadBanner(final Activity activity, final ViewGroup viewGroup, final int id, int width, int height, String appID, String posID, boolean isAutoPlay, final DialogCallback callback) {
        try {
            SystemLineUtils.parseCode("addBannerAd");
            // The fields are overwritten on every call, so after two quick loads both queued
            // messages show the second container, view and callback.
            this.container = viewGroup;
            this.width = width;
            this.height = height;
            this.callback = callback;

            bannerView = new BannerView(activity, ADSize.BANNER, appID, posID);

            if (isAutoPlay) {
                bannerView.setRefresh(30);
            } else {
                bannerView.setRefresh(0);
            }

            bannerView.setADListener(new AbstractBannerADListener() {
                @Override
                public void onADReceiv() {
                    SystemLineUtils.parseCode("onADReceiv flag:" + CancelState.isMainThread());
                    SystemLineUtils.parseCode("ONBannerReceive");
                    AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONADRECEIV_BANNER", new HashMap<>());
                    FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONADRECEIV_BANNER");
                    SystemLineUtils.parseCode("View.VISIBLE");
                    // new Handler() takes the looper of the thread delivering this callback, so
                    // the container becomes visible on that thread's next turn.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            viewGroup.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onNoAD(AdError adError) {
                    SystemLineUtils.parseCode("BannerNoAD，eCode=" + adError.getErrorCode());
                    AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONNOAD_BANNER", new HashMap<>());
                    FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONNOAD_BANNER");
                }

                @Override
                public void onADExposure() {
                    super.onADExposure();
                    SystemLineUtils.defaultCode();
                    AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONADEXPOSURE_BANNER", new HashMap<>());
                    FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONADEXPOSURE_BANNER");
                }

                @Override
                public void onADClosed() {
                    super.onADClosed();
                    SystemLineUtils.defaultCode();
                    // close() is passed on, and the close event logged, only when a callback was
                    // supplied.
                    if (callback != null) {
                        callback.close();
                        AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONADCLOSED_BANNER", new HashMap<>());
                        FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONADCLOSED_BANNER");
                    }
                }

                @Override
                public void onADClicked() {
                    super.onADClicked();
                    SystemLineUtils.defaultCode();
                    AnalyticsReporter.reportCommon(this, "IF_BOOK_AD_ONADCLICKED_BANNER", new HashMap<>());
                    FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_AD_ONADCLICKED_BANNER");
                }

            });
            SystemLineUtils.parseCode("loadAD before");
            SystemLineUtils.parseCode("postDelayed");
            SystemLineUtils.parseCode("width:" + width);
            SystemLineUtils.parseCode("height:" + height);
            SystemLineUtils.parseCode("onADReceiv flag:" + CancelState.isMainThread());
            Message m = new Message();
            m.what = 1;
            // Sending a message instead of calling showBanner directly moves the attach onto the
            // main thread.
            handler.sendMessage(m);
        } catch (Exception e) {
            SystemLineUtils.parseCode("addBannerAd Exception:" + e.toString());
        }
    }

    /**
     * Destruction is posted, so bannerView stays non-null until the queued runnable runs; only
     * the view present at this call is destroyed, so a loadBanner in between keeps its new view.
     */
    public void destroyBanner() {
        try {
            final BannerView view = bannerView;
            // new Handler() binds to the calling thread's looper, so the destroy is queued on that
            // thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.destroy();
                        if (bannerView == view) {
                            bannerView = null;
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
