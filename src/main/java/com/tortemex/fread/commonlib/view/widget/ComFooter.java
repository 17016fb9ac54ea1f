/*
 * Load-more footer for a pull-to-refresh layout that switches between two panes of an inflated
 * layout, one for loading and one for no more data. The layout drives it through the RefreshFooter
 * callbacks. Only setNoMoreData changes anything; the drag, animation and state callbacks are
 * empty, and onFinish asks for no delay. The footer returns itself as its content view.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.android.common.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ComFooter extends android.widget.LinearLayout implements RefreshFooter {
    /**
     * Last value applied by setNoMoreData. It starts false, so a first call with false changes no
     * visibility and the layout's initial visibilities stay as they are.
     */
    protected boolean isOver = false;

    private android.widget.LinearLayout loadingView;
    private android.widget.LinearLayout overView;

    public ComFooter(Context context) {
        super(context);
        initView(context);
    }

    public ComFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ComFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.setGravity(Gravity.CENTER);
        // Inflating with this view as root attaches the layout's children directly to the footer,
        // so the returned group is this view.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fy_com_refresh_footer_layout, this);
        loadingView = (android.widget.LinearLayout) viewGroup.findViewById(R.id.foot_loading_loading);
        overView = (android.widget.LinearLayout) viewGroup.findViewById(R.id.foot_loading_over);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move together with the content.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Visibilities are changed only when the flag actually flips, so repeated calls with the
        // same value do nothing.
        if (this.isOver != noMoreData) {
            this.isOver = noMoreData;
            if (noMoreData) {
                loadingView.setVisibility(GONE);
                overView.setVisibility(VISIBLE);
            } else {
                loadingView.setVisibility(VISIBLE);
                overView.setVisibility(GONE);
            }
        }
        // Reports the call as handled even when nothing changed.
        return true;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int offsetMax) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onInitialized(RefreshKernel layout, int height, int maxDragHeight) {
    }

    /**
     * 完成刷新
     *
     * @param layout  刷新布局
     * @param success 数据是否成功刷新或加载
     * @return 完成刷新动画延时。
     */
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Zero asks for no extra delay before the layout finishes loading more.
        return 0;
    }

    @Override
    public void onMoving(boolean success, float percent, int offset, int height,
                  int maxDragHeight) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Deprecated
    @Override
    public void setPrimaryColors(int... colors) {
    }
}
