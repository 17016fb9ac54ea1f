package com.melrevia.common.view.PullRefresh;

/**
 * Told when the user asks a list to refresh, or to load more at its end.
 */
public interface OnRefreshListener {
    void onRefresh();

    void onLoadMore();
}
