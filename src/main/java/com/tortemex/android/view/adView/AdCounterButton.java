/*
 * A button that counts down in whole seconds and reports each step to an OnTickListener. start()
 * creates a java.util.Timer whose task posts a message every second to a main-looper Handler, and
 * tick() then decrements the remaining count on the UI thread. When the count reaches zero,
 * reset() restores it, fires onFinish and tears the timer down. The idle and stopped flags let
 * start() work only from the reset state and make reset() act once per run.
 */
package com.tortemex.android.view.adView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class AdCounterButton extends AppCompatButton
{
    /**
     * 提醒Handler消息
     */
    private final  int tickMessage = 1000;
    private Handler     handler     = null;
    private Timer       timer       = null;
    private TimerTask   timerTask   = null;
    
    /**
     * 缺省倒计时间，单位：秒
     */
    private final  int  defaultTotal = 4;
    /**
     * 倒计时的间隔，单位：毫秒
     */
    private final long   tickPeriod   = 1000L;
    /**
     * 总倒计时的时间，单位：秒
     */
    private int totalTime = defaultTotal;
    /**
     * 剩余倒计时时间，单位：秒
     */
    private int         remaining    = totalTime;
    
    /**
     * Tick时间回调
     */
    private com.melrevia.common.view.counter.OnTickListener tickListener = null;
    /**
     * 记录计时状态
     */
    private boolean              idle         = true;
    /**
     * 记录刷新状态
     */
    private boolean              stopped      = true;
    private boolean              pendingStop  = false;
    private boolean              active       = false;
    
    public AdCounterButton(Context context)
    {
        super(context);
    }
    
    public AdCounterButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * 初始化Timer
     */
    private void startTimer()
    {
        timer = new Timer();
        // The handler is bound to the main looper, so tick() and the listener callbacks run on the
        // UI thread rather than the Timer thread.
        handler = new Handler(Looper.getMainLooper())
        {
            
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == tickMessage)
                {
                    tick();
                }
                super.handleMessage(msg);
            }
        };
        
        // Captured in a final local for the task, which runs on the Timer thread while stopTimer
        // may null the field.
        final Handler tickHandler = handler;
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                tickHandler.sendEmptyMessage(tickMessage);
            }
        };
        // The first tick fires with no delay, so the count drops as soon as a run starts. With a
        // total of 4, onStart gets 4 and onTick gets 3 at once, then 2 and 1; 0 arrives after
        // about three seconds and triggers reset().
        timer.schedule(timerTask, 0, tickPeriod);
    }
    
    /**
     * 用于显示处理Tick事件。
     */
    private void tick()
    {
        --remaining;
        // The remaining >= 0 guard keeps a negative count from ever reaching the listener.
        if (tickListener != null && remaining >= 0)
        {
            tickListener.onTick(remaining);
        }
        if (remaining <= 0)
        {
            reset();
        }
    }
    
    /**
     * 停止Timer
     */
    private void stopTimer()
    {
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (handler != null)
        {
            // Removing queued messages stops a tick that was already posted from running after the
            // run has ended.
            handler.removeMessages(tickMessage);
            handler = null;
        }
    }
    
    /**
     * 开始倒计时
     */
    public void start()
    {
        // A second call during a run is ignored.
        if (idle && stopped)
        {
            startTimer();
            idle = false;
            stopped = false;
            if (tickListener != null)
            {
                tickListener.onStart(remaining);
            }
        }
    }
    
    /**
     * 重置时间参数和停止Timer
     */
    public void reset()
    {
        // Once stopped, reset is a no-op, so onFinish fires at most once per run even if it is
        // called more than once.
        if (stopped)
        {
            return;
        }
        remaining = totalTime;
        setEnabled(true);
        idle = true;
        if (tickListener != null)
        {
            tickListener.onFinish();
        }
        stopped = true;
        stopTimer();
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Detaching stops the timer thread without firing onFinish, and restores the idle state.
        remaining = totalTime;
        idle = true;
        stopped = true;
        stopTimer();
    }
    
    /**
     * 激活设置Tick回调事件
     *
     * @param tickListener 倒计时回调接口实现
     */
    public void setOnTickListener(com.melrevia.common.view.counter.OnTickListener tickListener)
    {
        this.tickListener = tickListener;
    }
    
    /**
     * 激活设置倒计时时间
     * 时间不能小于等于0
     *
     * @param total 总计时时间，单位（秒）
     */
    public void setTotalTime(int total)
    {
        if (total <= 0)
        {
            // Zero or negative totals throw. A valid total also resets the remaining count at
            // once, even in the middle of a run.
            throw  new IllegalStateException("Time can not be less than or equal to 0");
        }
        this.totalTime = total;
        remaining = totalTime;
    }
}
