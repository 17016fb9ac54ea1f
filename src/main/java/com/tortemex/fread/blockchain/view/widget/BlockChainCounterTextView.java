/*
 * A TextView that counts down whole seconds, for use as a get-code button. start() disables the
 * view, notifies onStart and begins a java.util.Timer that fires every second on a background
 * thread. Each firing posts a message to a main-looper Handler, so onTick and the listener run on
 * the UI thread. When the count reaches 0, or the view is detached, stop() re-enables the view,
 * calls onFinish and tears down the timer, the task and the handler.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrevia.common.view.counter.OnTickListener;

/**
 * 验证码倒计时button
 */
@SuppressLint("AppCompatCustomView")
public class BlockChainCounterTextView extends TextView {
    /**
     * Message code that marks tick messages; stopTimer removes any queued ones by this code.
     */
    private final int tickWhat = 1000;
    private android.os.Handler handler = null;
    private java.util.Timer timer = null;
    private java.util.TimerTask timerTask = null;
    private final long tickPeriod = 1000;
    /**
     * Default countdown length in seconds. start() resets it to the value from setTotalTime, or 60
     * if none was set.
     */
    private int totalSeconds = 60;
    private int remainingSeconds = 60;
    private OnTickListener tickListener = null;
    /**
     * canStart and isIdle are flipped together by start and stop. Both must be true for start to
     * run, so repeat taps during a countdown are ignored.
     */
    private boolean canStart = true;
    private  boolean isIdle = true;
    public BlockChainCounterTextView(Context context) {
        super(context);
    }

    public BlockChainCounterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startTimer() {
        timer = new java.util.Timer();
        handler = new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {

                if (msg.what == tickWhat) {
                    BlockChainCounterTextView.this.onTick();
                }
                super.handleMessage(msg);
            }
        };

        // The task keeps its own reference because stopTimer sets the handler field to null on the
        // main thread while the timer thread may still fire.
        final android.os.Handler tickHandler = handler;
        timerTask = new java.util.TimerTask() {
            @Override
            public void run() {
                tickHandler.sendEmptyMessage(tickWhat);
            }
        };
        // Delay 0 makes the first tick immediate. With 3 seconds the listener gets onStart(3),
        // then 2 at once, then 1 and 0 a second apart, then onFinish.
        timer.schedule(timerTask, 0, tickPeriod);
    }
    private void onTick() {
        --remainingSeconds;

        // The >= 0 guard keeps negative counts from reaching the listener if a tick arrives after
        // 0.
        if (null != tickListener && remainingSeconds >= 0) {
            tickListener.onTick(remainingSeconds);
        }

        if (remainingSeconds <= 0) {
            this.stop();
        }
    }
    private void stopTimer() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }

        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        if (null != handler) {
            // Dropping queued tick messages keeps a late tick from decrementing after stop.
            handler.removeMessages(tickWhat);
            handler = null;
        }
    }
    public void start() {
        if (canStart && isIdle) {

            remainingSeconds = totalSeconds;
            this.startTimer();

            canStart = false;
            isIdle = false;

            this.setEnabled(false);
            if (null != tickListener) {
                tickListener.onStart(remainingSeconds);
            }
        }
    }
    public void stop() {
        // Guarded by isIdle, so calling stop on an idle view, as on detach, does not call onFinish
        // again.
        if (!isIdle) {

            this.setEnabled(true);
            canStart = true;

            if (null != tickListener) {
                tickListener.onFinish();
            }
            isIdle = true;
            this.stopTimer();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer when the view leaves the window so it does not keep firing.
        this.stop();
    }

    public void setOnTickListener(OnTickListener listener) {
        this.tickListener = listener;
    }

    public void setTotalTime(int seconds) {
        // Rejects zero or negative lengths with IllegalStateException. Also resets
        // remainingSeconds, which changes a countdown already running.
        if (seconds <= 0) {
            throw new IllegalStateException("Time can not be less than or equal to 0");
        }

        totalSeconds = seconds;
        remainingSeconds = seconds;
    }
}
