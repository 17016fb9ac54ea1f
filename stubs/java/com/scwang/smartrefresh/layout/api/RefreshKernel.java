// Stand-in for the SmartRefreshLayout library (not served here): what a header or footer is handed when it is
// first laid out.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
