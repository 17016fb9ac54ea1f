/*
 * Robolectric checks of three shared widgets. EmptyLayout must keep only one of its loading, empty
 * and error panels visible. ComHeader's label and progress view must follow the refresh states it
 * is handed. MarqueeView must settle on a single, non-flipping notice when a one-item list
 * replaces a running list. The layout and header are built straight on the application context.
 * The marquee is first set as the content of a set-up activity, and its timing is driven by idling
 * the main looper.
 */
package com.tortemex.fread.commonlib.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tortemex.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The shared empty/loading/error layout and the pull-to-refresh header that other screens use. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Both EmptyLayout and ComHeader are built on this context, and the ids and strings they are
     * checked against come from the library's R class.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyLayoutShowsOnePanelAtATime() {
        EmptyLayout layout = new EmptyLayout(context);
        // The show calls run in sequence, and each assertion checks that the panel shown just
        // before is now GONE, so reordering them changes what is proved.
        layout.showLoading();
        assertEquals(View.VISIBLE, layout.findViewById(R.id.loading_root).getVisibility());
        layout.showEmpty();
        assertEquals(View.GONE, layout.findViewById(R.id.loading_root).getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.empty_root).getVisibility());
        layout.showError();
        assertEquals(View.GONE, layout.findViewById(R.id.empty_root).getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.error_root).getVisibility());
    }

    @Test
    public void refreshHeaderFollowsThePull() {
        ComHeader header = new ComHeader(context);
        TextView text = header.findViewById(R.id.pull_to_refresh_text);
        // The layout argument is null in every call here. The label should switch to the release
        // text when the state moves from None into ReleaseToRefresh.
        header.onStateChanged(null, RefreshState.None, RefreshState.ReleaseToRefresh);
        assertEquals(context.getString(R.string.pull_to_refresh_release_label), text.getText().toString());
        // On entering Refreshing, both the label and the progress view change, and both are read
        // back.
        header.onStateChanged(null, RefreshState.ReleaseToRefresh, RefreshState.Refreshing);
        assertEquals(context.getString(R.string.pull_to_refresh_refreshing_label), text.getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.pull_to_refresh_progress).getVisibility());
        // Passing false to onFinish reports a failed refresh, which the header shows with the
        // fy_fail_refresh string.
        header.onFinish(null, false);
        assertEquals(context.getString(R.string.fy_fail_refresh), text.getText().toString());
    }

    @Test
    public void marqueeWithOneNoticeStopsTheEarlierFlipping() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeView marquee = new MarqueeView(activity);
        activity.setContentView(marquee);
        // Two notices make the marquee flip. Idling the looper lets the work posted by this first
        // call run before the list is replaced.
        marquee.showNotices(Arrays.asList("first", "second"));
        ShadowLooper.idleMainLooper();
        marquee.showNotices(Collections.singletonList("only"));
        // Advancing ten seconds gives any flip queued for the old two-item list time to fire. The
        // view must still be stopped with exactly one child afterwards.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(marquee.isFlipping());
        assertEquals(1, marquee.getChildCount());
    }
}
