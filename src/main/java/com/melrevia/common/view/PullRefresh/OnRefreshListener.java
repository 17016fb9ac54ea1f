package com.melrevia.common.view.PullRefresh;

/**
 * Told when the user asks a list to refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
