package com.melrevia.common.view.PullRefresh;

/**
 * Told when the user asks a list to refresh.
 */
public interface OnRefreshListener {
    void onRefresh();

    /**
     * Told when the user asks a list for more at its end.
     */
    default void onLoadMore() {
    }
}
