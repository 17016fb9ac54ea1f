/*
 * A FrameLayout that wraps a ViewPager as its first child, so neighbouring pages drawn outside the
 * pager's narrower bounds stay visible and can be tapped. It turns off child clipping and uses a
 * software layer. It redraws while the pager scrolls so pages outside the pager repaint. Every
 * touch is forwarded to the pager after a check for a short tap: a tap right of the pager's area
 * moves one page forward, and a tap left of it moves one page back. With overlap enabled, each
 * selection gives the selected page elevation 8 and the nearby pages 0, so the current page draws
 * on top.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@SuppressLint("MissingSuperCall") @Instrumented
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * True from the start of a scroll until the pager is idle; onPageScrolled reads it to decide
     * whether to invalidate.
     */
    boolean needsRedraw = false;
    private Point center = new Point();

    private float halfPagerWidth;
    private float halfWidth;

    /**
     * Set on down and cleared once the finger moves more than 10 dp away from downX.
     */
    private boolean isTapCandidate;
    private long lastDownTime;
    private float downX;
    private float upX;

    boolean overlapEnabled = false;


    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private float dpToPx(float dp, Context context) {
        //根据densityDpi 进行本地化适配
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    private void init() {
        //This is what allows the PagerContainer to
        //                draw outside its own bounds
        setClipChildren(false);

        //This disables HW acceleration for this view
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onFinishInflate() {
        try {
            // A missing first child or one that is not a ViewPager raises a cast or null error
            // here, which is rethrown as IllegalStateException.
            viewPager = (ViewPager) getChildAt(0);
            viewPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        needsRedraw = (state != ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (needsRedraw) invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        CrashTrail.getInstance().onPageSelectedEnter(position, PagerContainer.class);
        if (!overlapEnabled) return;

        // Example: position 5 visits pages 3 to 6; position 1 visits pages 0 to 2; the loop stops
        // early at the adapter's count.
        int leftPageStartIndex = position < 2 ? 0 : position - 2;

        for (int i = leftPageStartIndex; i < position + 2; i++) {
            if (i >= this.viewPager.getAdapter().getCount()) break;
            // Fragment pages without a view yet are skipped; every other item must be a ViewGroup
            // for the cast below.
            Object item = viewPager.getAdapter().instantiateItem(viewPager, i);
            if (item instanceof Fragment) {
                Fragment fragment = (Fragment) item;
                if (fragment.getView() == null) continue;
                if (i != position) {
                    ViewCompat.setElevation(fragment.getView(), 0);
                } else {
                    ViewCompat.setElevation(fragment.getView(), 8);
                }
            } else {
                ViewGroup viewGroup = (ViewGroup) item;
                if (i != position) {
                    ViewCompat.setElevation(viewGroup, 0);
                } else {
                    ViewCompat.setElevation(viewGroup, 8);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        center.x = w / 2;
        center.y = h / 2;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both halves use integer division before becoming floats, so odd widths lose half a
        // pixel.
        halfPagerWidth = viewPager.getWidth() / 2;
        halfWidth = getWidth() / 2;


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                isTapCandidate = true;
                downX = event.getX();
            // Down has no break and falls into the move check, which does nothing because the
            // distance is still 0.
            case MotionEvent.ACTION_MOVE:
                if (isTapCandidate
                        && Math.abs(event.getX() - downX) > dpToPx(10, getContext())) {
                    isTapCandidate = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap means less than 1000 ms since down, still a candidate, and within 10 raw
                // pixels of the down point.
                if (System.currentTimeMillis() - lastDownTime < 1000 && isTapCandidate) {
                    upX = event.getX();
                    if (Math.abs(upX - downX) < 10) {
                        int currentItem = viewPager.getCurrentItem();

                        // Example: a 1080 px container with a 600 px pager gives halfWidth 540 and
                        // halfPagerWidth 300, so taps past x 840 go forward and taps before x 240
                        // go back.
                        if (upX > halfWidth + halfPagerWidth && currentItem < viewPager.getAdapter().getCount()) {
                            viewPager.setCurrentItem(currentItem + 1);
                        } else if (upX < halfWidth - halfPagerWidth && currentItem > 0) {
                            viewPager.setCurrentItem(currentItem - 1);
                        }

                    }
                }
                break;
        }
        // Every event, including taps outside the pager's bounds, reaches the pager in container
        // coordinates, so drags started beside the pager still scroll it.
        return viewPager.dispatchTouchEvent(event);

    }


    public void setOverlapEnabled(boolean overlapEnabled) {
        this.overlapEnabled = overlapEnabled;
    }
}
