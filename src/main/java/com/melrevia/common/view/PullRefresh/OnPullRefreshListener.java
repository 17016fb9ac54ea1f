package com.melrevia.common.view.PullRefresh;

/**
 * Told when a pull-to-refresh view is pulled far enough to refresh, or let go before that.
 */
public interface OnPullRefreshListener {
    void onRefresh();

    /**
     * Called on any release short of the header height, and on cancel.
     */
    void onPullCanceled();
}
