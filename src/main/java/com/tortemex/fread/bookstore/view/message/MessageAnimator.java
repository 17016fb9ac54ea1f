/*
 * Builds property animations that grow a view's height from zero to a stored value while fading it
 * in, hold it, and then shrink it back to zero while fading it out. play chains both phases into
 * one sequence and reports the start and end of the closing phase through AnimationCallback, while
 * hide runs only the closing phase at once. setHeight must be called first, since each expand or
 * collapse animator reads the height when it is built.
 */
package com.tortemex.fread.bookstore.view.message;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * @des 通用提示消息组件
 */
public class MessageAnimator {

    /**
     * A startDelay or duration of zero selects the defaults of a 2000 ms hold and 300 ms per
     * phase.
     */
    private int startDelay;
    private int height;
    private int duration;

    /**
     * 透明度渐显动画
     * @param v 目标View
     * @return 渐显动画对象
     */
    public Animator fadeIn(View v) {
        // Starts at 0.1 rather than 0, so the view is faintly visible on the first frame.
        return ObjectAnimator.ofFloat(v, "alpha", 0.1f, 1f);
    }

    /**
     * 显示前设置View显示高度
     * @param height 需要显示的高度
     */
    public void setHeight(int height) {
        this.height = height;
    }
    /**
     * 展开 + 透明度渐显，停留后收起 + 渐隐
     * @param view 目标View
     * @param delayTime 开始前的延时
     * @param callback 收起动画开始和结束时的回调
     */
    public void play(View view,long delayTime,final AnimationCallback callback) {

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(expandAnimator(view)).with(fadeIn(view));
        animatorSet.setDuration(duration == 0 ? 300 : duration);

        AnimatorSet collapseSet = new AnimatorSet();
        collapseSet.play(collapseAnimator(view)).with(fadeOut(view));
        collapseSet.setDuration(duration != 0 ? duration : 300);
        // Example with the defaults and delayTime 500: the expand runs from about 500 to 800 ms,
        // the view holds for 2000 ms, and the collapse runs from about 2800 to 3100 ms.
        collapseSet.setStartDelay(startDelay == 0 ? 2000 : startDelay);
        // Only the collapse phase reports to the callback, and cancel and repeat are ignored.
        collapseSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet finalAnimatorSet = new AnimatorSet();
        finalAnimatorSet.setStartDelay(delayTime);
        // The outer delay applies once, before the expand phase, and before makes the collapse
        // wait for the whole expand set.
        finalAnimatorSet.play(animatorSet).before(collapseSet);
        finalAnimatorSet.start();
    }

    /**
     * 展开动画
     * */
    public Animator expandAnimator(final View view) {
        // height is read when the animator is built, so a later setHeight does not change an
        // animator already made, and a height of 0 leaves the view flat.
        ValueAnimator va = ValueAnimator.ofInt(0, height);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {// 设置值变化时刻的监听事件
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = Integer.valueOf("" + animation.getAnimatedValue());
                // The view must already carry layout params, and writing the height back through
                // setLayoutParams requests a new layout on each frame.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = currentValue;
                view.setLayoutParams(layoutParams);
            }
        });
        return va;
    }

    /**
     * 透明度渐隐动画
     * @param v 目标View
     * @return 渐隐动画对象
     */
    public Animator fadeOut(View v) {
        return ObjectAnimator.ofFloat(v, "alpha", 1f, 0.1f);
    }
    /**
     * 收起动画
     * */
    public Animator collapseAnimator(final View view) {
        ValueAnimator va = ValueAnimator.ofInt(height, 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {// 设置值变化时刻的监听事件
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = Integer.valueOf("" + animation.getAnimatedValue());
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = currentValue;
                view.setLayoutParams(layoutParams);
            }
        });
        return va;
    }

    public  void hide(View view){
        // Runs the closing phase at once, with no hold and no callback.
        AnimatorSet collapseSet = new AnimatorSet();
        collapseSet.play(collapseAnimator(view)).with(fadeOut(view));
        collapseSet.setDuration(duration == 0 ? 300 : duration);
        collapseSet.start();
    }

    public  interface AnimationCallback{
        public void onStart();
        public void onEnd();
    }

}
