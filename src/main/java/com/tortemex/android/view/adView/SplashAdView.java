/*
 * Drives the splash-ad screen inside the host Activity. It inflates a ViewStub layout, shows
 * either a video (preferred) or an image from AdInfo, and runs an AdCounterButton countdown once
 * the media is ready. Every exit path ends in jumpToHome, which starts HomeActivity, optionally
 * with a bundle describing the tapped link, and then closeAd finishes the host. The skipped flag,
 * set in closeAd, stops the countdown's onFinish from opening HomeActivity a second time.
 * AdLoadListener is notified only from the image path, after a load succeeds or fails.
 */
package com.tortemex.android.view.adView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.counter.OnTickListener;
import com.tortemex.android.R;
import com.tortemex.android.model.AdInfo;
import com.tortemex.android.view.HomeActivity;
import com.tortemex.fread.bookshelf.util.DensityUtil;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;

@Instrumented
public class SplashAdView implements View.OnClickListener {

    protected Activity activity;
    protected View rootView;
    private VideoView videoView;
    private ImageView imageView;
    private RelativeLayout skipBtnLayout;
    private AdCounterButton skipButton;

    private Bitmap bitmap;

    public interface AdLoadListener {
        void onAdReady();
    }

    private AdLoadListener listener;

    private AdInfo adInfo;

    private boolean skipped = false;

    public SplashAdView(Activity activity, AdInfo adInfo) {
        this.activity = activity;
        // The host layout must still contain wel_stub_layout uninflated, since it is inflated
        // here.
        rootView = ((ViewStub) this.activity.findViewById(R.id.wel_stub_layout)).inflate();

        this.adInfo = adInfo;
        skipBtnLayout = (RelativeLayout) rootView.findViewById(R.id.fy_ad_btn_skip);
        skipBtnLayout.setOnClickListener(this);
        skipButton = (AdCounterButton) rootView.findViewById(R.id.fy_ad_skip);
        skipButton.setOnClickListener(this);
        skipButton.setOnTickListener(new OnTickListener() {
            @Override
            public void onFinish() {
                skipButton.setVisibility(View.GONE);
                if (!skipped) {
                    jumpToHome(null);
                }

            }

            @Override
            public void onStart(int total) {
                skipButton.setText((total) + "  " + FrameworkApp.application.getString(R.string.fy_jump));
            }

            @Override
            public void onTick(int remaining) {
                skipButton.setText((remaining) + "  " + FrameworkApp.application.getString(R.string.fy_jump));
            }
        });

        videoView = (VideoView) rootView.findViewById(R.id.fy_ad_layout_videoview);
        imageView = (ImageView) rootView.findViewById(R.id.fy_ad_layout_iv);
        // A non-empty video URL wins over the image; with neither URL, no media shows and no
        // countdown starts.
        if (!TextUtils.isEmpty(this.adInfo.getVideoUrl())) {
            showVideo();
        } else if (!TextUtils.isEmpty(this.adInfo.getImgUrl())) {
            showImage();
        }
    }

    private void showVideo() {
        videoView.setVisibility(View.VISIBLE);
        // Match-parent size plus alignment to all four parent edges stretches the video over the
        // whole ad area.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(param);
        imageView.setVisibility(View.GONE);
        playVideo();
    }

    /**
     * 跳转主页
     *
     * @param bundle
     */
    private void jumpToHome(Bundle bundle) {
        // The host Activity must be a BaseFragmentActivity, or the cast used to start HomeActivity
        // fails; closeAd then finishes the host.
        Intent intent = new Intent(activity, HomeActivity.class);
        // A null bundle starts HomeActivity without extras; otherwise the bundle goes under
        // home_bundle_key.
        if (bundle != null) {
            intent.putExtra("home_bundle_key", bundle);
        }
        ((BaseFragmentActivity) activity).startActivityWithAnim(intent, true, BaseFragmentActivity.AnimType.ANIM_LEFT_TO_RIGHT);
        closeAd();
    }

    private void playVideo() {
        Uri uri = Uri.parse(DensityUtil.getPlayUrl(adInfo.getVideoUrl()));
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On a playback error the video and skip button are hidden; no countdown starts,
                // and the error listener goes straight to HomeActivity.
                videoView.setVisibility(View.GONE);
                skipButton.setVisibility(View.GONE);
                jumpToHome(null);
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The countdown starts only once the player is prepared, so a slow load does not
                // use up the display time.
                startCountdown();
                mp.start();
            }

        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    private void showImage() {
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        Glide.with(imageView.getContext())
                .load(adInfo.getImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        // The countdown begins only once a drawable has arrived, and the listener
                        // is told first.
                        if (resource != null) {
                            imageView.setImageDrawable(resource);
                            if (listener != null) {
                                listener.onAdReady();
                            }
                            startCountdown();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        // A failed load still tells the listener, but no countdown starts, so no
                        // automatic jump comes from this path.
                        super.onLoadFailed(e, drawable);
                        if (listener != null) {
                            listener.onAdReady();
                        }
                    }
                });
    }

    private void startCountdown() {
        skipButton.setVisibility(View.VISIBLE);
        // The button's first tick comes at once, so one second is added to the configured show
        // time. A show time of 5 gives a total of 6: the label runs 6, 5 and onward, and onFinish
        // comes about 5 seconds later. A show time of zero or less falls back to 3, which is about
        // two seconds on screen.
        skipButton.setTotalTime(adInfo.getShowTime() > 0 ? adInfo.getShowTime() + 1 : 3);

        skipButton.start();
    }

    private void openLink() {
        Bundle bundle = null;

        // Branches are tried in order: an external link wins, then an in-app link with an optional
        // native URL, then a native URL alone with an empty in-app link. For example, with both
        // external and in-app links set, the bundle holds only ad_bundle_ext.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getExtLinkUrl())) {
            FYAnalyticsHelper.recordEvent(activity, "IF_AD_EXTLINKURL_CLICK");
            HashMap<String, Object> analyticsParams = new HashMap<String, Object>();
            AnalyticsReporter.reportEventWithMap(activity, "IF_AD_EXTLINKURL_CLICK", analyticsParams);
            bundle = new Bundle();
            bundle.putString("ad_bundle_ext", adInfo.getExtLinkUrl());
        } else if (adInfo != null && !TextUtils.isEmpty(adInfo.getLinkUrl())) {
            FYAnalyticsHelper.recordEvent(activity, "IF_AD_LINKURL_CLICK");
            HashMap<String, Object> analyticsParams = new HashMap<String, Object>();
            AnalyticsReporter.reportEventWithMap(activity, "IF_AD_LINKURL_CLICK", analyticsParams);
            bundle = new Bundle();
            bundle.putString("ad_bundle_in", adInfo.getLinkUrl());
            if (!TextUtils.isEmpty(adInfo.getNativeUrl()))
                bundle.putString("ad_bundle_native_in", adInfo.getNativeUrl());
        } else if (adInfo != null && TextUtils.isEmpty(adInfo.getLinkUrl()) && !TextUtils.isEmpty(adInfo.getNativeUrl())) {
            FYAnalyticsHelper.recordEvent(activity, "IF_AD_LINKURL_CLICK");
            HashMap<String, Object> analyticsParams = new HashMap<String, Object>();
            AnalyticsReporter.reportEventWithMap(activity, "IF_AD_LINKURL_CLICK", analyticsParams);
            bundle = new Bundle();
            bundle.putString("ad_bundle_in", "");
            if (!TextUtils.isEmpty(adInfo.getNativeUrl()))
                bundle.putString("ad_bundle_native_in", adInfo.getNativeUrl());
        } else {
            // With no usable link the tap does nothing and the ad stays up.
            return;
        }
        jumpToHome(bundle);
    }

    private void closeAd() {
        if (videoView.isPlaying()) videoView.pause();
        // skipped is set before the countdown may be reset, so the resulting onFinish cannot
        // navigate a second time.
        skipped = true;
        if (!skipButton.isClickable()) {
            skipButton.reset();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        activity.finish();
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, SplashAdView.class);
        int id = v.getId();
        // The fy_ad_btn_skip layout opens the ad link, while the fy_ad_skip countdown button goes
        // straight home.
        if (id == R.id.fy_ad_btn_skip) {
            openLink();
        } else if (id == R.id.fy_ad_skip) {
            jumpToHome(null);
            // These events are still recorded after jumpToHome, because finish() only schedules
            // closing the host.
            FYAnalyticsHelper.recordEvent(activity, "IF_AD_JUMP_CLICK");
            HashMap<String, Object> analyticsParams = new HashMap<String, Object>();
            AnalyticsReporter.reportEventWithMap(activity, "IF_AD_JUMP_CLICK", analyticsParams);
        }
    }
}
