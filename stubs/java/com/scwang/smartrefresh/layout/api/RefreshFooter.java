// Stand-in for the SmartRefreshLayout library (not served here): the view shown below the content when it is
// pulled up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows whether there is no more to load; returns whether the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);
}
