/*
 * Runs a one-second countdown for a text view and reports each step to an optional listener on the
 * main thread. startCountDown first stops any running count, then an RxJava interval drives the
 * ticks until the remaining seconds reach one. stopCountDown disposes the subscription and
 * restores the full count, so every start begins from totalSeconds. The view's text is not changed
 * here; the listener decides what to show.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 验证码倒计时按钮
 */
public class VerCountButton extends AppCompatTextView {

    private OnCountDownListener countDownListener;
    private Disposable disposable;
    private long totalSeconds;
    private long remainingSeconds; // 剩余时间
    /**
     * True from startCountDown until the final tick or an explicit stop.
     */
    private boolean counting;

    public VerCountButton(Context context) {
        super(context);
        // totalSeconds is set to 60 by every constructor and has no setter in this class.
        totalSeconds = 60;
        remainingSeconds = totalSeconds;
    }

    public VerCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        totalSeconds = 60;
        remainingSeconds = totalSeconds;
    }

    public VerCountButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        totalSeconds = 60;
        remainingSeconds = totalSeconds;
    }

    /**开始倒计时*/
    public void startCountDown() {
        // 先停止之前的计时
        stopCountDown();

        // 开始计时
        counting = true;
        if (null != countDownListener) {
            // remainingSeconds equals totalSeconds here, because stopCountDown has just reset it.
            countDownListener.onStart(remainingSeconds);
        }

        // interval emits first after one second and then every second after that; observeOn
        // delivers each emission on the main thread, where the fields are read and changed.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        // Starting from 60, ticks report 59 down to 1. On the 60th tick remaining
                        // is 1, so the count stops and onFinish fires 60 seconds after the start.
                        if (remainingSeconds <= 1) {
                            // Stopping first resets remainingSeconds and clears counting, so
                            // isCounting returns false inside onFinish.
                            stopCountDown();
                            if (null != countDownListener) {
                                countDownListener.onFinish();
                            }

                            return;
                        }

                        remainingSeconds--;
                        if (null != countDownListener) {
                            countDownListener.onTick(remainingSeconds);
                        }
                    }
                });
    }

    /**结束倒计时*/
    public void stopCountDown() {
        // Called by startCountDown and at the end of a count; it never calls onFinish, so a manual
        // stop ends without that callback.
        counting = false;

        // 重置剩余秒数
        remainingSeconds = totalSeconds;

        // Skips disposing when no count was ever started or the subscription is already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**是否倒计时中*/
    public boolean isCounting() {
        return counting;
    }

    /**
     * 设置监听对象
     * @param l 倒计时监听
     */
    public void setOnCountDownListener(OnCountDownListener l) {
        countDownListener = l;
    }

    /**
     * 倒计时监听接口
     */
    public interface OnCountDownListener {

        /**
         * 开始计时
         * @param total 总时长
         */
        void onStart(long total);

        /**
         * 每次计时回调
         * @param remaining 当前剩余时间
         */
        void onTick(long remaining);

        /**
         * 结束计时
         */
        void onFinish();
    }
}
