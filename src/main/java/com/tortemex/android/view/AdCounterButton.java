/*
 * Button holding countdown state: a total (default 4), the remaining count, a 1000 ms tick
 * interval, status flags, and a Timer, TimerTask and Handler. reset puts the count back to the
 * total, re-enables the button, notifies the OnTickListener and tears down the timers, and
 * detaching from the window calls it.
 */
package com.tortemex.android.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.melrevia.common.view.counter.OnTickListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdCounterButton extends AppCompatButton {

    /**
     * Message code that cancelTimers removes from the handler's queue.
     */
    private final int tickMessage = 1000;
    private Handler handler = null;
    private Timer timer = null;
    private TimerTask timerTask = null;

    private final int defaultTotal = 4;
    private final long tickInterval = 1000L;

    private int totalTime = defaultTotal;
    //剩余时间
    private int remainingTime = totalTime;
    //事件监听
    private OnTickListener onTickListener = null;
    //启用状态
    private boolean enabledFlag = true;
    //是否完成倒计时
    private boolean finished = true;
    //是否运行中...
    private boolean running = false;
    //是否已经暂停...
    private boolean paused = false;

    public AdCounterButton(Context context) {
        super(context);
    }

    public AdCounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /***
     * 取消顶计时
     */
    private void cancelTimers() {

        // The task is cancelled before its Timer, and each reference is nulled so a repeated call
        // skips it.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Queued tick messages are removed before the handler is dropped.
        if (handler != null) {
            handler.removeMessages(tickMessage);
            handler = null;
        }
    }

    /***
     * 重置
     */
    public void reset() {
        //如果没有完成
        if (!finished) {
            //重置时间
            remainingTime = totalTime;
            setEnabled(true);
            enabledFlag = true;
            if (null != onTickListener) {
                // The listener hears onReset before cancelTimers runs, so the timers may still be
                // live at that point.
                onTickListener.onReset();
            }
            // Because finished starts true, a second reset, or one on a new button, does nothing.
            finished = true;
            //取消倒计时
            cancelTimers();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any unfinished countdown once the button leaves the window.
        reset();
    }

    /***
     * 设置回调
     */
    public void setOnTickListener(OnTickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    /***
     * 设置倒计时时间
     */
    public void setTotalTime(int totalTime) {
        // Zero or negative totals throw IllegalStateException. For example, setTotalTime(5) sets
        // both totalTime and remainingTime to 5, even while a countdown is under way.
        if (totalTime <= 0) {
            throw new IllegalStateException("Time can not be less than or equal to 0");
        }
        this.totalTime = totalTime;
        remainingTime = totalTime;
    }
}
