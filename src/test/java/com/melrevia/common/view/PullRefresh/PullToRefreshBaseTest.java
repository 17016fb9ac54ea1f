/*
 * Drives PullToRefreshBase through a TextView subclass that is always ready to pull down. The test
 * sends synthetic touch gestures, then checks the listener callbacks, the header label and the top
 * padding that hides or shows the header.
 */
package com.melrevia.common.view.PullRefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshBaseTest {

    static class PullToRefreshText extends PullToRefreshBase {
        PullToRefreshText(Context context) {
            super(context, null);
        }

        @Override
        protected View createRefreshableView(Context context, AttributeSet attrs) {
            TextView text = new TextView(context);
            text.setClickable(true);
            return text;
        }

        @Override
        protected boolean isReadyForPullDown() {
            // Always true, so every downward drag counts as a pull whatever the scroll position.
            return true;
        }
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Both event times are now and x stays at 100; only y changes between the events of one
        // gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Goes down at y 300, moves 40 px, then moves to 300 plus distance and releases there, so a
     * distance of 600 ends 600 px below the start.
     */
    private static void pull(View view, float distance) {
        touch(view, MotionEvent.ACTION_DOWN, 300);
        touch(view, MotionEvent.ACTION_MOVE, 340);
        touch(view, MotionEvent.ACTION_MOVE, 300 + distance);
        touch(view, MotionEvent.ACTION_UP, 300 + distance);
    }

    @Test
    public void pulledPastTheHeaderItRefreshesUntilToldItIsDone() {
        final List<String> got = new ArrayList<>();
        PullToRefreshText view = new PullToRefreshText(RuntimeEnvironment.getApplication());
        view.setPullToRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                got.add("refresh");
            }

            @Override
            public void onPullCanceled() {
                got.add("cancel");
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        assertTrue("the header starts hidden", view.getPaddingTop() < 0);
        TextView label = view.findViewById(R.id.pull_to_refresh_text);

        // The 50 px pull falls short and reports cancel; the 600 px pull goes past the header and
        // reports refresh, in that order.
        pull(view, 50);
        pull(view, 600);
        assertEquals("[cancel, refresh]", got.toString());
        assertEquals("正在刷新…", label.getText().toString());
        // While refreshing, the header is fully shown, with a top padding of 0.
        assertEquals(0, view.getPaddingTop());

        // Ending the refresh puts the label back to its pull text and hides the header again with
        // a negative top padding.
        view.onRefreshComplete();
        assertEquals("下拉刷新", label.getText().toString());
        assertTrue(view.getPaddingTop() < 0);
    }
}
