/*
 * A ViewPager that moves forward one page every interval while auto-scrolling is on. A Handler
 * drives this by reposting message 1 to itself. Each tick acts only when the adapter is a
 * LoopPagerAdapter. When the pager reaches the last looped page, the adapter's resetPosition sends
 * it back to the middle page. Touching the pager drops pending ticks and keeps the parent from
 * intercepting; lifting or cancelling the touch schedules the next tick again if auto-scrolling is
 * still on. Setting a LoopPagerAdapter links it back to this pager so it can reposition the pager.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 循环轮播viewpager
 */
public class LoopViewPager extends ViewPager{

    /**
     * Checked on each tick and after a touch ends; stopAutoScroll clears it so a tick already
     * queued does not repost.
     */
    private boolean autoScrolling = false;
    private long autoScrollInterval = 2000;

    /**
     * The Handler binds to the looper of the thread that builds the view, so ticks run on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler autoScrollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                LoopPagerAdapter adapter = null;
                if(getAdapter() != null && getAdapter() instanceof LoopPagerAdapter){
                    adapter = (LoopPagerAdapter)getAdapter();
                }
                if(adapter == null){//adapter不是LoopPagerAdapter时，不执行自动跳转
                    return;
                }
                if (autoScrollHandler != null && autoScrolling) {
                    // The next tick is queued before the page move, so the chain keeps going on
                    // every handled tick.
                    autoScrollHandler.sendEmptyMessageDelayed(1, autoScrollInterval);
                    LoopViewPager.this.setCurrentItem(LoopViewPager.this.getCurrentItem() + 1);
                    // Example: loop count 1000 with 3 items; after moving to page 999 (item 0) the
                    // pager jumps to page 498 (also item 0), so it never reaches the end.
                    if (LoopViewPager.this.getCurrentItem() == adapter.getLoopCount() - 1) {
                        adapter.resetPosition();
                    }
                }
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void startAutoScroll(long autoScrollInterval){
        this.autoScrollInterval = autoScrollInterval;
        autoScrolling = true;
        if(autoScrollHandler != null){
            // Pending ticks are cleared first so repeated starts do not run two tick chains at
            // once.
            autoScrollHandler.removeCallbacksAndMessages(null);
            autoScrollHandler.sendEmptyMessageDelayed(1, autoScrollInterval);
        }
    }

    public void stopAutoScroll(){
        autoScrolling = false;
        if(autoScrollHandler != null){
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // The parent is told not to intercept on every event, and is released again only on up
            // or cancel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 停止播放
                if (autoScrollHandler != null) {
                    autoScrollHandler.removeCallbacksAndMessages(null);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 恢复播放
                if (autoScrollHandler != null && autoScrolling) {
                    autoScrollHandler.removeCallbacksAndMessages(null);
                    autoScrollHandler.sendEmptyMessageDelayed(1,
                            autoScrollInterval);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Exceptions from the base touch handling are printed and the event is reported as
        // unhandled.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Linking calls resetPosition, so setting the adapter also moves the pager to the middle
        // page.
        if(adapter != null && adapter instanceof LoopPagerAdapter){
            ((LoopPagerAdapter)adapter).setViewPager(this);
        }
    }
}
