package com.melrevia.common.view.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * A WebView that is pulled down to refresh once the page is scrolled to its top.
 */
public class PullToRefreshWebView extends PullToRefreshBase {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // A pull starts only when the page is at its very top; lower down, a drag scrolls the
        // page.
        return mPullRefreshableView.getScrollY() == 0;
    }
}
