/*
 * Pull-to-refresh container whose refreshable child is a NestedScrollView. It tells a
 * ScrollBottomListener whenever a scroll change leaves the content at its bottom. Pull-down is
 * allowed only while the scroll view is at its top.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;

public class PullToNestedScrollView extends PullToRefreshBase {

    /**
     * Assigned only in createScrollView; isReadyForPullDown reads it, so the view must already
     * have been built through createRefreshableView.
     */
    NestedScrollView scrollView ;

    public PullToNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected NestedScrollView createScrollView(Context context, AttributeSet attrs) {
        scrollView = new NestedScrollView(context);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(1) is false when no content remains below. The check runs on
                // every scroll change, so the listener can be called several times while the view
                // stays at the bottom.
                if (!scrollView.canScrollVertically(1)) {
                    // 指示滑动到底部
                    if (loader != null) {
                        loader.onBottomReached();
                    }
                }
            }
        });

        return scrollView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // -1 checks upward; true means the view is at its top.
        return !scrollView.canScrollVertically(-1);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {

        return createScrollView(context, attrs);
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }


    private ScrollBottomListener loader;

    public void setLoader(ScrollBottomListener loader) {
        this.loader = loader;
    }

    public interface ScrollBottomListener {
        void onBottomReached();
    }
}
