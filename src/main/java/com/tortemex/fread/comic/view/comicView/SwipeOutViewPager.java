/*
 * A ViewPager that reports horizontal swipes beyond its first or last page to a SwipeOutListener,
 * while still paging as normal.
 */
package com.tortemex.fread.comic.view.comicView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tortemex.fread.comic.view.widget.HackyViewPager;

public class SwipeOutViewPager extends HackyViewPager {

    private SwipeOutListener listener;
    private float downX;
    private float downY;
    public SwipeOutViewPager(Context context) {
        super(context);
    }

    public SwipeOutViewPager(Context context, AttributeSet as) {
        super(context, as);
    }

    /**
     * True for a mainly horizontal move of more than 100 px from the touch-down point; e.g. down
     * at x=300 and now at x=420 with 30 px of vertical drift passes.
     */
    private boolean isSwipeOut(float currentX, float currentY){
        return Math.abs(downX - currentX) > Math.abs(downY - currentY) && Math.abs(downX - currentX) > 100;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();

        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:

                    // A rightward swipe on the first page or a leftward swipe on the last page
                    // calls the listener on every move event that passes, so one drag can call it
                    // many times; the listener must be set before touches arrive.
                    if(isSwipeOut(x, y) && downX < x && getCurrentItem() == 0) {
                        listener.onSwipeOutStart();
                    } else if(isSwipeOut(x, y) && downX > x && getCurrentItem() == getAdapter().getCount() - 1) {
                        listener.onSwipeOutEnd();
                    }

                break;

        }

        // Always defers to the base class, so swipe detection never takes the gesture away from
        // paging.
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnSwipeOutListener(SwipeOutListener listener) {
        this.listener = listener;
    }

    public interface SwipeOutListener {
        void onSwipeOutStart();
        void onSwipeOutEnd();
    }
}
