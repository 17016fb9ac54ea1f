// Stand-in for the SmartRefreshLayout library (not served here): the states of a refresh layout.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library has more states, such as RefreshReleased and PullDownCanceled.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
