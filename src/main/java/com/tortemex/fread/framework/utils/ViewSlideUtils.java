/*
 * Slides a view horizontally off or onto the screen over 300 ms by animating translationX between
 * 0 and plus or minus the screen width from CommonUtils. The two slide-out methods hide the view
 * with GONE when the animation ends. The two slide-in methods make it VISIBLE first and start it
 * fully off screen. Each method then calls the optional callback's onComplete at the end.
 */
package com.tortemex.fread.framework.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.callback.SimpleCallback;

public class ViewSlideUtils {

    public static void slideOutToLeft(final View view, final SimpleCallback callback) {
        // A null view returns at once without calling the callback, so a caller waiting on
        // onComplete gets no call.
        if (view == null) {
            return;
        }

        // Moves from 0 to minus the screen width, e.g. from 0 to -1080 px on a 1080 px wide
        // screen, so the view ends just past the left edge.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                new float[]{0f, -CommonUtils.getScreenWidth()});
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the view is hidden either way, and
                // its translationX stays at the off-screen value.
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        animator.setDuration(300L);
        animator.start();
    }

    public static void slideOutToRight(final View view, final SimpleCallback callback) {
        if (view == null) {
            return;
        }

        // Mirror of slideOutToLeft: the end value is plus the screen width, so the view leaves
        // past the right edge.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                new float[]{0f,CommonUtils.getScreenWidth()});
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        animator.setDuration(300L);
        animator.start();
    }

    public static void slideInFromLeft(final View view, final SimpleCallback callback) {
        if (view == null) {
            return;
        }

        // The view is made visible before the animator starts. The explicit start value places it
        // off screen first, so any translation left by a slide-out is overwritten.
        view.setVisibility(View.VISIBLE);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                new float[]{-CommonUtils.getScreenWidth(), 0f});
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        animator.setDuration(300L);
        animator.start();
    }

    public static void slideInFromRight(final View view, final SimpleCallback callback) {
        if (view == null) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        // Starts one screen width to the right and ends at translationX 0, the view's laid-out
        // position.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                new float[]{CommonUtils.getScreenWidth(), 0f});
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        animator.setDuration(300L);
        animator.start();
    }

}
