/*
 * ScrollView that replaces the default touch handling with its own drag tracking and moves the
 * content by the finger's vertical travel. With setNeedLock(true), scrollTo keeps the offset at or
 * above mTopViewHeight (250 dp), so a top region stays scrolled out of view; scrollBy and the
 * OverScroller steps here pass through that override. A private OverScroller, stepped in
 * computeScroll, animates snapToTopView and smoothScrollToTop. onInterceptTouchEvent decides when
 * to take a gesture away from the children, and onTouchEvent then consumes every event.
 */
package com.tortemex.fread.bookshelf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.tortemex.fread.bookshelf.util.DensityUtil;
import com.tortemex.fread.framework.utils.SystemLineUtils;

public class FYScrollLayout extends ScrollView {

    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMaxFlingVelocity;
    private int mMinimumVelocity;
    /**
     * Height in pixels of the top region, set from 250 dp in init; used both as the lock limit and
     * as the snap target.
     */
    private int mTopViewHeight = 0;
    private int mActivePointerId;
    protected Boolean mIsBeingDragged = false;
    protected float mInitialMotionX = 0f;
    protected float mInitialMotionY = 0f;
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    private int mViewHeight;
    /**
     * When true, scrollTo keeps scrollY at or above mTopViewHeight, and moves are intercepted
     * while the offset is below it.
     */
    private boolean needLock = false;

    public FYScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public FYScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FYScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FYScrollLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScroller = new OverScroller(context);
        mMaxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mViewHeight = getHeight();
        mTopViewHeight = DensityUtil.dpToPx(context,250);
    }

    /**
     * Hands tracking to the pointer that is still down when the active one lifts: if index 0
     * lifted, index 1 takes over, otherwise index 0. The velocity samples are cleared so the old
     * pointer's motion does not carry over.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (mActivePointerId == pointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
            mLastMotionX = ev.getX(newPointerIndex);
            mLastMotionY = ev.getY(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }
    /**
     * Animates down to the bottom edge of the top region when part of it is visible; for example
     * scrollY 100 with a top of 250 starts a scroll of distance 150, which computeScroll then
     * plays out after invalidate.
     */
    public void snapToTopView() {
        SystemLineUtils.defaultCode();
        if (getScrollY() < mTopViewHeight) {
            SystemLineUtils.parseCode("getScrollY() < topViewHeight");
            int distance = mTopViewHeight - getScrollY();
            mScroller.startScroll(0, getScrollY(), 0, distance);
            invalidate();
        }
    }


    /**
     * dy is the finger's travel in pixels, positive when the finger moves up, and scrolls the
     * content by that amount. Under the lock, an offset inside the top region is first snapped to
     * mTopViewHeight and dy is dropped; for example oldY 100, top 250 and dy 20 give scrollTo(0,
     * 250). A negative offset is reset to 0, which the lock in scrollTo raises again to
     * mTopViewHeight.
     */
    public void scrollWithinBounds(int y, int dy) {
        final int oldY = getScrollY();
        if (Math.abs(dy) > 0) {
            if (needLock) {
                if (oldY < 0) {
                    this.scrollTo(0, 0);
                } else if (oldY < mTopViewHeight) {
                    this.scrollTo(0, mTopViewHeight);
                } else {
                    scrollBy(0, dy);
                }
            } else {
                if (oldY < 0) {
                    this.scrollTo(0, 0);
                } else {
                    scrollBy(0, dy);
                }
            }
        } else {
            // With no movement and no lock there is nothing to do; under the lock the same
            // clamping still runs.
            if (!needLock)  return;
            if (oldY < 0) {
                this.scrollTo(0, 0);
            } else if (oldY < mTopViewHeight) {
                this.scrollTo(0, mTopViewHeight);
            } else {
                scrollBy(0, dy);
            }
        }
    }

    /**
     * Animates back to offset 0; under the lock each step is held at mTopViewHeight by scrollTo.
     */
    public void smoothScrollToTop() {
        SystemLineUtils.defaultCode();
        int dy = -getScrollY();
        mScroller.startScroll(0, getScrollY(), 0, dy);
        invalidate();
    }

    /**
     * Runs during drawing; each step moves to the scroller's current y and posts another
     * invalidate until the animation ends.
     */
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0,mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            int action = ev.getActionMasked();
            // A down that starts on a screen edge is left to the children.
            if ((action == MotionEvent.ACTION_DOWN) && (ev.getEdgeFlags() != 0)) {
                return false;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Intercepts a down only while an animation is still running, so that
                    // onTouchEvent can stop it.
                    final boolean finishedScrolling = !mScroller.isFinished();
                    mActivePointerId = ev.getPointerId(0);
                    mLastMotionX = mInitialMotionX = ev.getX();
                    mLastMotionY = mInitialMotionY = ev.getY();
                    return finishedScrolling;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:{
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    onSecondaryPointerUp(ev);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                    final float x = ev.getX(activePointerIndex);
                    final float y = ev.getY(activePointerIndex);
                    // Vertical distance since the last recorded position, compared with the touch
                    // slop; for example with a slop of 16, a 20 px move is intercepted.
                    final float dy = Math.abs(mLastMotionY - y);
                    boolean shouldIntercept = dy >= mTouchSlop;
                    if (needLock) {
                        // while the top view is not fully scrolled away, always take the touch
                        if (getScrollY() < mTopViewHeight) {
                            shouldIntercept = true;
                        }
                    }
                    // The last position moves only when the gesture is taken, so small moves add
                    // up until they cross the slop.
                    if (shouldIntercept) {
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }
                    return shouldIntercept;
                }
            }
            // Any exception thrown while reading the event means the gesture is not intercepted.
            return false;}catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            final int action = ev.getActionMasked();
            // The tracker is made lazily because the intercept path and ACTION_UP recycle it and
            // set it to null.
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    mIsBeingDragged = false;
                    mActivePointerId = ev.getPointerId(0);
                    mLastMotionX = ev.getX();
                    mLastMotionY = ev.getY();
                    if (!mScroller.isFinished()) {
                        mScroller.abortAnimation();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    mIsBeingDragged = true;
                    final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                    final float x = ev.getX(activePointerIndex);
                    final float y = ev.getY(activePointerIndex);
                    // Positive when the finger moves up; for example last y 500 and current y 480
                    // give 20, and the content scrolls by 20.
                    final int y1 = (int) (mLastMotionY - y);
                    int dx = (int) (mLastMotionX - x);
                    scrollWithinBounds(dx,y1);
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mIsBeingDragged = false;
                    // Velocity is computed per 1000 ms and capped at mMaxFlingVelocity, then the
                    // tracker is recycled.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    mVelocityTracker.getXVelocity(mActivePointerId);
                    mVelocityTracker.getYVelocity(mActivePointerId);
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mIsBeingDragged = false;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Same hand-off as onSecondaryPointerUp, done inline for the touch path.
                    mIsBeingDragged = false;
                    final int pointerIndex = ev.getActionIndex();
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (mActivePointerId == pointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mActivePointerId = ev.getPointerId(newPointerIndex);
                        mLastMotionX = ev.getX(newPointerIndex);
                        mLastMotionY = ev.getY(newPointerIndex);
                        if (mVelocityTracker != null) {
                            mVelocityTracker.clear();
                        }
                    }
                    break;
                }
            }
            // Exceptions are printed and the event still counts as consumed.
            return true;}catch (Exception e){
            e.printStackTrace();
            return true;
        }

    }

    @Override
    public void scrollTo(int x, int y) {
        if (needLock) {
            if (y < mTopViewHeight) {
                y = mTopViewHeight;
            }
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    public void setNeedLock(boolean needLock) {
        // Only changes the flag; the content moves on the next scroll call or touch.
        this.needLock = needLock;
    }
}
