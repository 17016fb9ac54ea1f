/*
 * Shows a reward popup over a reading activity and decides when it is due. Reading time is tracked
 * across resume and pause through stored preferences. On each chapter open the code may fetch
 * packet info, slide the popup in, open it through a request, then play scale, fade and star frame
 * animations. The flags `shown`, `opened`, `animating`, `quitDialogShowing` and `requesting` are
 * shared by the click handler, back handling and the request callbacks. The host should call
 * `onActivityResume` before `onOpenChapter` so `resumeTime` and `eventInfo` are set, and call
 * `onActivityPause` to persist reading time.
 */
package com.tortemex.fread.commonlib.view.other;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.RedPacketEventInfo;
import com.tortemex.fread.commonlib.model.RedPacketInfo;
import com.tortemex.fread.commonlib.request.interaction.RedPacketEventRequest;
import com.tortemex.fread.commonlib.request.interaction.RedPacketInfoRequest;
import com.tortemex.fread.commonlib.request.interaction.RedPacketOpenRequest;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class RedPacketViewManager {

    private AppCompatActivity activity;
    private View rootView;
    private ViewGroup container;
    /**
     * Start of the current foreground session in milliseconds, set in `onActivityResume`; the base
     * for every session reading-time calculation.
     */
    private long resumeTime;
    /**
     * `requesting` is one guard shared by the event, info and open requests, so a new request is
     * skipped while any of them is pending.
     */
    private boolean shown, opened, animating, quitDialogShowing, requesting;
    private Handler starHandler;
    private List<View> starViews;
    /**
     * Index of the next star to animate; it advances on each handler tick in `StarHandler`.
     */
    private int starIndex;
    /**
     * `show` stores each fetched info here before its `shown` check, so the open request and the
     * amount text use the most recent info.
     */
    private RedPacketInfo redPacketInfo;
    private RedPacketEventInfo eventInfo;

    public RedPacketViewManager(AppCompatActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        // A no-argument `Handler` binds to the constructing thread's looper, so this constructor
        // must run on a thread that has one, normally the main thread.
        this.starHandler = new StarHandler();
        starViews = new ArrayList<>();
    }

    /**
     * The star view's background must be an `AnimationDrawable`; any other drawable makes this
     * cast throw.
     */
    private void startFrameAnimation(View view) {
        ((AnimationDrawable) view.getBackground()).start();
    }

    private void show(RedPacketInfo redPacketInfo) {
        Log.d("FYRedPacketViewManager", "show");
        this.redPacketInfo = redPacketInfo;
        // When a popup is already visible, the new info still replaces the stored one, but no
        // second slide-in starts.
        if (shown || redPacketInfo == null) {
            return;
        }
        slideIn();
    }

    /**
     * The touch area and the close button are made visible and clickable only when the slide-in
     * ends, so they cannot be tapped mid-bounce.
     */
    private AnimatorListenerAdapter slideInListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            View touchArea = getRootView().findViewById(R.id.red_packet_touch_area);
            touchArea.setOnClickListener(clickListener);
            touchArea.setVisibility(View.VISIBLE);
            View closeView = getRootView().findViewById(R.id.red_packet_close);
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(clickListener);
        }
    };

    /**
     * With `clear` true the stored accumulated reading time becomes 0. That is the reset used
     * after a packet is processed.
     */
    private void saveValidReadTime(boolean clear) {
        long validReadTime = 0;
        if (!clear) {
            // If a packet was processed during this session, only reading after it counts.
            // Otherwise the whole session is added to the stored reading. Example: resume at 0,
            // packet at 300000, pause at 900000 stores 600000.
            validReadTime = getValidReadTime();
        }
        PreferenceUtils.putLong("PREF_KEY_RP_VALID_READ_TIME", validReadTime);
    }

    private void dismiss() {
        Log.d("FYRedPacketViewManager", "dismiss");
        shown = false;
        opened = false;
        // Hiding and detaching the view are both needed, because `slideIn` adds the same root to
        // the container again the next time.
        getRootView().setVisibility(View.GONE);
        if (container != null) {
            container.removeView(getRootView());
        }
        // Dropping the reference makes the next `getRootView` inflate a fresh layout, which resets
        // the opened image, the star visibility and the other view state.
        rootView = null;
    }

    // Due after 20 minutes of reading on a new day, or 10 minutes after the last red packet on the same day
    private boolean isRedPacketDue() {
        // Session time is in seconds here, to match `getReadtime()`. Example: a stored readtime of
        // 1000 plus 250 seconds this session gives 1250, above 1200, so a packet is due on the
        // first check of the day.
        long transientReadTime = (CommonUtils.currentTimeMillis() - resumeTime) / 1000;
        long totalReadTime = eventInfo.getReadtime() + transientReadTime;
        // A never-processed state reads as 0, which is not today, so the first-day branch applies.
        boolean isTodayFirstTime = !DateUtils.isToday(getLastProcessTime());
        return (isTodayFirstTime && totalReadTime > 20 * 60)
                || (!isTodayFirstTime && CommonUtils.currentTimeMillis() > getLastProcessTime() + 10 * 60 * 1000 && getValidReadTime() > (10 * 60 * 1000));
    }

    private void fetchEventInfo() {
        // If another request is pending, `eventInfo` keeps its current value and this call does
        // nothing.
        if (requesting) return;
        requesting = true;
        new RedPacketEventRequest(activity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                requesting = false;
                eventInfo = (RedPacketEventInfo) result;
            }

            @Override
            public void onResult(String msg) {
                requesting = false;
                // On failure `eventInfo` is cleared, so the next `onOpenChapter` fetches again
                // instead of checking whether a packet is due.
                eventInfo = null;
            }
        });
    }

    private long getLastProcessTime() {
        return PreferenceUtils.getLong2("PREF_KEY_RP_LAST_PROCESS_TIME", 0L);
    }

    /**
     * The process time starts the 10-minute same-day cooldown. Clearing the stored reading time
     * means the next packet needs fresh reading after this moment.
     */
    private void markProcessed() {
        PreferenceUtils.putLong("PREF_KEY_RP_LAST_PROCESS_TIME", CommonUtils.currentTimeMillis());
        saveValidReadTime(true);
    }

    private long getValidReadTime() {
        // This case applies when a packet was processed after the last resume. Otherwise the time
        // stored from earlier sessions is added to this session's time.
        if (getLastProcessTime() > resumeTime) {
            return CommonUtils.currentTimeMillis() - getLastProcessTime();
        }
        return PreferenceUtils.getLong2("PREF_KEY_RP_VALID_READ_TIME", 0L) + (CommonUtils.currentTimeMillis() - resumeTime);
    }

    private void slideIn() {
        shown = true;
        getRootView().setVisibility(View.VISIBLE);
        container.addView(getRootView());
        int absHeight = CommonUtils.getScreenHeight();
        // Example: a screen 1920 px high and `dip2px(320f)` equal to 960 gives (1920 - 960) / 2 =
        // 480, so `moveHeight` is 1440. The view starts 1440 px above its laid-out position and
        // drops into place.
        int moveHeight = absHeight - (absHeight - CommonUtils.dip2px(320f)) / 2;

        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(getRootView(), "translationY", -moveHeight, 0);
        // A 1600 ms bounce. `slideInListener` holds `animating` true for this whole time, so back
        // presses are swallowed.
        valueAnimator.setDuration(1600);
        valueAnimator.setInterpolator(new BounceInterpolator());
        valueAnimator.addListener(slideInListener);
        valueAnimator.start();
    }

    private void showBlingAnimation() {
        View view = getRootView().findViewById(R.id.red_packet_bling_bg);
        view.setVisibility(View.VISIBLE);
        // The glow fades in over 400 ms, and the star sequence starts only after the fade ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(400);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showStars();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnimation);
    }

    private void showStars() {
        getRootView().findViewById(R.id.red_packet_star_layout).setVisibility(View.VISIBLE);
        View star1 = getRootView().findViewById(R.id.red_packet_star1);
        View star2 = getRootView().findViewById(R.id.red_packet_star2);
        View star3 = getRootView().findViewById(R.id.red_packet_star3);
        View star4 = getRootView().findViewById(R.id.red_packet_star4);
        View star5 = getRootView().findViewById(R.id.red_packet_star5);
        View star6 = getRootView().findViewById(R.id.red_packet_star6);
        // The list is cleared so that a repeated call replaces the six stars instead of appending
        // more.
        starViews.clear();
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
        starViews.add(star4);
        starViews.add(star5);
        starViews.add(star6);
        starIndex = 0;
        // Message 666 fires every 200 ms. The six stars start at 200, 400 up to 1200 ms, and the
        // seventh tick finds the index past the end and stops reposting.
        starHandler.sendEmptyMessageDelayed(666, 200);
    }

    private class StarHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 666) {
                // The red packet may already have been dismissed in the meantime
                if (!shown) return;
                if (starViews == null || starIndex >= starViews.size()) return;
                startFrameAnimation(starViews.get(starIndex));
                starIndex++;
                sendEmptyMessageDelayed(666, 200);
            }
        }
    }

    private View getRootView() {
        if (rootView == null) {
            // The layout is inflated with the container's layout params but is not attached.
            // `slideIn` attaches it.
            rootView = activity.getLayoutInflater().inflate(R.layout.red_packet_layout, container, false);
            // The root gets the shared listener so taps on it are consumed by the no-op branch
            // instead of reaching views beneath.
            rootView.setOnClickListener(clickListener);
        }
        return rootView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, RedPacketViewManager.class);
            int id = v.getId();
            if (id == R.id.red_packet_touch_area) {
                // This guard blocks double taps from sending a second open request while the first
                // is pending.
                if (requesting) return;
                requesting = true;
                new RedPacketOpenRequest(activity, redPacketInfo.getRedPacketId(), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        requesting = false;
                        opened = true;
                        ((TextView) getRootView().findViewById(R.id.red_packet_money)).setText(redPacketInfo.getScrolls());
                        getRootView().findViewById(R.id.red_packet_touch_area).setVisibility(View.GONE);
                        ImageView imageView = (ImageView) getRootView().findViewById(R.id.red_packet_image_view);
                        imageView.setImageResource(R.mipmap.red_packet_opened);
                        getRootView().findViewById(R.id.red_packet_foreground).setVisibility(View.VISIBLE);
                        View contentBg = getRootView().findViewById(R.id.red_packet_content_bg);
                        contentBg.setVisibility(View.VISIBLE);
                        // The content scales from 10% to full size, pivoting on its horizontal
                        // center and bottom edge.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                        scaleAnimation.setDuration(800);
                        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                animating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                animating = false;
                                showBlingAnimation();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        contentBg.startAnimation(scaleAnimation);
                        // The packet counts as processed as soon as the open succeeds, while the
                        // animations are still running.
                        markProcessed();
                    }

                    @Override
                    public void onResult(String msg) {
                        requesting = false;
                        CommonUtils.showToast(msg, false);
                    }
                });
            } else if (id == R.id.red_packet_close) {
                if (opened || PreferenceUtils.getBoolean("PREF_KEY_RP_HAS_SHOW_DIALOG", false)) {
                    // An unopened close is still marked processed, so the same-day cooldown
                    // starts.
                    if (!opened) markProcessed();
                    dismiss();
                } else {
                    // The flag is stored before the dialog appears, so the confirmation is offered
                    // at most once across sessions. The back-button path shares the same flag.
                    PreferenceUtils.putBoolean("PREF_KEY_RP_HAS_SHOW_DIALOG", true);
                    showQuitConfirm();
                }
            } else if (id == R.id.red_packet_root_view || id == R.id.red_packet_quit_confirm_layout) {
                // Clicks on the backdrop are swallowed
            } else if (id == R.id.red_packet_quit_ok) {
                hideQuitConfirm();
                // The whole popup fades out over 600 ms before it is dismissed. `markProcessed`
                // below runs at once, not after the fade.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
                alphaAnimation.setDuration(600);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                getRootView().startAnimation(alphaAnimation);
                markProcessed();
            } else if (id == R.id.red_packet_quit_cancel) {
                hideQuitConfirm();
            }
        }
    };

    private void showQuitConfirm() {
        quitDialogShowing = true;
        View view = getRootView().findViewById(R.id.red_packet_quit_confirm_layout);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(clickListener);
        getRootView().findViewById(R.id.red_packet_quit_ok).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.red_packet_quit_cancel).setOnClickListener(clickListener);
        // The close button is hidden while the confirmation is up. `hideQuitConfirm` restores it.
        getRootView().findViewById(R.id.red_packet_close).setVisibility(View.GONE);
    }

    private void hideQuitConfirm() {
        quitDialogShowing = false;
        getRootView().findViewById(R.id.red_packet_quit_confirm_layout).setVisibility(View.GONE);
        getRootView().findViewById(R.id.red_packet_close).setVisibility(View.VISIBLE);
    }

    public void onActivityResume() {
        Log.d("FYRedPacketViewManager", "onActivityResume");
        // `resumeTime` is set before the router check, so reading time is still counted when no
        // event info is fetched.
        resumeTime = CommonUtils.currentTimeMillis();
        if (!FYBrowserHelper.isRouterAvailable()) {
            eventInfo = null;
            return;
        }
        fetchEventInfo();
    }

    public void onActivityPause() {
        // If the popup is still visible on pause, it is treated as processed. `getValidReadTime`
        // then measures from this moment, so close to 0 is stored.
        if (shown) {
            markProcessed();
        }
        saveValidReadTime(false);
    }

    public void onOpenChapter() {
        Log.d("FYRedPacketViewManager", "onOpenChapter");
        // When there is no event info, this call only starts a fetch. The due check waits for a
        // later chapter open.
        if (eventInfo == null) {
            fetchEventInfo();
            return;
        }
        // `isRedPacketDue` reads `eventInfo`, which is non-null past the check above.
        if (!isRedPacketDue()) return;
        if (requesting) return;
        requesting = true;
        new RedPacketInfoRequest(activity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                requesting = false;
                show((RedPacketInfo) result);
            }

            @Override
            public void onResult(String msg) {
                requesting = false;
            }
        });
    }

    public boolean handleBackPressed() {
        Log.d("FYRedPacketViewManager", "handleBackPressed");
        // Returns true when the back press is consumed. A running animation swallows it, and an
        // open confirmation is closed first.
        if (!shown) return false;
        if (animating) return true;
        if (!opened) {
            if (quitDialogShowing) {
                hideQuitConfirm();
                return true;
            }
            // On the first back press over an unopened packet, the one-time confirmation is shown
            // instead of closing.
            if (!PreferenceUtils.getBoolean("PREF_KEY_RP_HAS_SHOW_DIALOG", false)) {
                PreferenceUtils.putBoolean("PREF_KEY_RP_HAS_SHOW_DIALOG", true);
                showQuitConfirm();
                return true;
            }
            // Once the confirmation has been seen, going back on an unopened packet marks it
            // processed and dismisses it.
            markProcessed();
        }
        dismiss();
        return true;
    }
}
