/*
 * Pull-to-refresh header that shows a label, an arrow and a progress spinner and updates them as
 * the layout changes state. While pulling, it shows the pull label with the arrow upright. Past
 * the release threshold, the arrow turns 180 degrees and the label changes. During refresh, the
 * spinner replaces the arrow. When the refresh ends, onFinish shows a done or failed label and
 * asks the layout to hold the header for 500 ms. All label strings are read once, at inflation.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.tortemex.android.common.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ComHeader extends android.widget.LinearLayout implements RefreshHeader {
    private android.widget.TextView titleText;
    private android.widget.ImageView arrowImage;
    private android.widget.ProgressBar progressBar;

    private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;
    private String overLabel;
    private String failLabel;

    public ComHeader(Context context) {
        super(context);
        initView(context);
    }

    public ComHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ComHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Views and three labels come from the com.melrevia.common resources; the over and fail labels
     * come from this module's R.
     */
    private void initView(Context context) {
        this.setGravity(Gravity.CENTER);
        // With this view as root, the inflated children are attached directly to the header, so
        // the lookups below search them.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fy_com_refresh_header_layout, this);
        // init component
        titleText = viewGroup.findViewById(com.melrevia.common.R.id.pull_to_refresh_text);
        arrowImage = viewGroup.findViewById(com.melrevia.common.R.id.pull_to_refresh_image);
        progressBar = viewGroup.findViewById(com.melrevia.common.R.id.pull_to_refresh_progress);
        // init text
        pullLabel = context.getString(com.melrevia.common.R.string.pull_to_refresh_pull_label);
        refreshingLabel = context.getString(com.melrevia.common.R.string.pull_to_refresh_refreshing_label);
        releaseLabel = context.getString(com.melrevia.common.R.string.pull_to_refresh_release_label);
        overLabel = context.getString(R.string.fy_over_refresh);
        failLabel = context.getString(R.string.fy_fail_refresh);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        ViewPropertyAnimator animator;
        // Any state not listed leaves the label, arrow and spinner as they are.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleText.setText(pullLabel);
                arrowImage.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                // The arrow animates back to 0 degrees instead of snapping, so dragging back under
                // the threshold visibly turns it upright again.
                animator = arrowImage.animate();
                animator.rotation(0);
                break;
            // The arrow is hidden here and becomes visible again only in None or
            // PullDownToRefresh, which also reset its rotation.
            case Refreshing:
                titleText.setText(refreshingLabel);
                progressBar.setVisibility(VISIBLE);
                arrowImage.setVisibility(GONE);
                break;
            // This case only turns the arrow and changes the label. It relies on an earlier None
            // or PullDownToRefresh having made the arrow visible.
            case ReleaseToRefresh:
                titleText.setText(releaseLabel);
                animator = arrowImage.animate();
                animator.rotation(180);
                break;
        }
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
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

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
        // success true shows the over label and false shows the fail label, each replacing the
        // refreshing text.
        if (success) {
            titleText.setText(overLabel);
        } else {
            titleText.setText(failLabel);
        }
        // The layout waits 500 milliseconds before closing, so the result label stays readable.
        return 500;
    }

    @Override
    public void onMoving(boolean success, float percent, int offset, int height,
                  int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * Colors passed by the layout are ignored; the header's look comes only from its inflated
     * layout.
     */
    @Override
    public void setPrimaryColors(int... colors) {
    }
}
