/*
 * The header sits above the refreshable view, hidden by a negative top padding equal to its
 * measured height, and setHeaderOffset moves it by changing that padding. onInterceptTouchEvent
 * watches each gesture and takes it over once a downward move passes the touch slop while the
 * child is at its top; onTouchEvent then drives the header. refreshing blocks a new pull until
 * onRefreshComplete hides the header again.
 */
package com.melrevia.common.view.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view that a subclass makes (createRefreshableView) under a header: pulled down while the view
 * is at its top (isReadyForPullDown), the header follows the finger at half speed; let go past the
 * header's height it refreshes (the listener's onRefresh, until onRefreshComplete), else it goes
 * back (onPullCanceled).
 */
public abstract class PullToRefreshBase extends LinearLayout {

    protected View mPullRefreshableView;
    private final PullToRefreshHeadLayout header;
    private final int touchSlop;
    private OnPullRefreshListener listener;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new PullToRefreshHeadLayout(context);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Called from this constructor, so it runs before the subclass's own field initialisers
        // and constructor body.
        mPullRefreshableView = createRefreshableView(context, attrs);
        addView(mPullRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        // Measured now so its height is known before the first layout; both the hidden offset and
        // the refresh threshold depend on it.
        header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setHeaderOffset(0);
    }

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    public View getRefreshableView() {
        return mPullRefreshableView;
    }

    public void setPullToRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.showPullState();
        setHeaderOffset(0);
    }

    /** How far the header shows, from 0 (hidden) to its height and more. */
    private void setHeaderOffset(int offset) {
        setPadding(0, offset - header.getMeasuredHeight(), 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            // Each gesture starts unpulled, and downY is kept from the touch down, so later
            // offsets include the slop distance.
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && isPullToRefreshEnabled()
                && isReadyForPullDown() && event.getY() - downY > touchSlop) {
            pulling = true;
        }
        // Once this returns true, the rest of the gesture comes to onTouchEvent and the child
        // receives ACTION_CANCEL.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        // Half the finger's travel, never negative: with a 120 px header, a 300 px drag gives 150,
        // far enough; 200 px gives 100, which cancels when let go.
        int offset = (int) Math.max(0, (event.getY() - downY) / 2);
        boolean farEnough = offset >= header.getMeasuredHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderOffset(offset);
                if (farEnough) {
                    header.prepareLoading();
                } else {
                    header.showPullState();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // ACTION_CANCEL never refreshes, even past the threshold; a refresh keeps the
                // header open at full height until onRefreshComplete.
                if (farEnough && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    setHeaderOffset(header.getMeasuredHeight());
                    header.startLoading();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setHeaderOffset(0);
                    if (listener != null) {
                        listener.onPullCanceled();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
