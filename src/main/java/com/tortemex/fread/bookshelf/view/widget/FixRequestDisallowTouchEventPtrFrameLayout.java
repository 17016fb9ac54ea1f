/*
 * Pull-to-refresh frame that remembers the last value a child passed to
 * requestDisallowInterceptTouchEvent. While that value is true, touches go through the library's
 * dispatchTouchEventSupper, which skips the pull-to-refresh gesture handling, so a child such as a
 * swiping pager keeps the gesture.
 */
package com.tortemex.fread.bookshelf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FixRequestDisallowTouchEventPtrFrameLayout extends PtrClassicFrameLayout {

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context) {
        super(context);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps the most recent request until a child makes another one.
     */
    private boolean disallowInterceptTouch = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (disallowInterceptTouch) {
            return dispatchTouchEventSupper(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowInterceptTouch = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
