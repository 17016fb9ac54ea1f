/*
 * RelativeLayout that inflates a SmartRefreshLayout wrapping a NestedScrollView and passes refresh
 * and load-more listeners on to it. getRefreshableView exposes the scroll view, and
 * finishRefreshAndLoad stops both animations.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.fread.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartNestedScrollView extends RelativeLayout {
    private SmartRefreshLayout refreshLayout;
    // 刷新控件
    private NestedScrollView scrollView;
    // nestedScrollView
    private boolean centerVertically;
    // 是否内容居中显示。默认false，设置true时，将进行内容布局调整
    private OnRefreshListener refreshListener;
    // 刷新事件
    private OnLoadMoreListener loadMoreListener;
    // 加载事件

    public SmartNestedScrollView(Context context) {
        // Neither constructor takes an AttributeSet, so LayoutInflater cannot create this view
        // from XML; it is built in code.
        super(context);
        initView(context);
    }

    public SmartNestedScrollView(Context context, boolean centerVertically) {
        super(context);
        // centerVertically must be set before initView runs, because initView reads it once to set
        // the content gravity.
        this.centerVertically = centerVertically;

        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_refresh_scrollview_layout, this);
        // Centring applies only when the two-argument constructor was passed true, and it cannot
        // be changed after construction.
        if (centerVertically) {
            RelativeLayout layout = view.findViewById(R.id.layout_content);
            layout.setGravity(Gravity.CENTER_VERTICAL);
        }

        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        scrollView = view.findViewById(R.id.scrollview);

        if (refreshListener != null) {
            refreshLayout.setOnRefreshListener(refreshListener);
        }

        if (loadMoreListener != null) {
            refreshLayout.setOnLoadMoreListener(loadMoreListener);
        }
    }

    /**
     * Ends the refresh or load-more animation, whichever is running.
     */
    public void finishRefreshAndLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public NestedScrollView getRefreshableView() {
        return scrollView;
    }

    public void setLoader(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // The listener is kept in the field and registered at once. refreshLayout is bound in the
        // constructor, so this can be called at any time after creation.
        refreshLayout.setOnLoadMoreListener(listener);
    }

    public void setPullToRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        refreshLayout.setOnRefreshListener(listener);
    }
}
