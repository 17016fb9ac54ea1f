/*
 * A pull-to-refresh header for the SmartRefresh layout that plays frame animations in an ImageView
 * taken from an inflated layout. While the user drags, onMoving swaps in and starts the pull-start
 * animation once the drag percent reaches 1. The pullAnimStarted flag keeps that animation from
 * restarting on every move event until the drag falls back below 1. onStateChanged shows a still
 * frame when pulling begins and starts the refreshing animation when refresh runs. onFinish stops
 * whichever animation is still running and clears the flag, so the next pull starts over.
 */
package com.tortemex.fread.commonlib.view.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortemex.android.common.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class MyRefreshAnimHeader extends LinearLayout implements RefreshHeader {

    /**
     * Every image swap goes through this view, found by id in the inflated layout, so that layout
     * must contain it or later calls fail.
     */
    private ImageView animView;

    private AnimationDrawable pullStartDrawable;
    private AnimationDrawable refreshDrawable;

    /**
     * True while the pull-start animation is running for the current drag past percent 1; cleared
     * when the drag drops back below 1 or the refresh finishes.
     */
    private boolean pullAnimStarted = false;


    public MyRefreshAnimHeader(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载布局文件
        View view = mInflater.inflate(R.layout.loading_anim, this);
        animView = (ImageView) view.findViewById(R.id.loading_anim_img);
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int extendHeight) {

    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int height, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:

                // A still frame replaces any animation shown before, so each new pull starts from
                // a static image.
                animView.setImageResource(R.mipmap.refresh_0006);

                break;
            case Refreshing:

                animView.setImageResource(R.drawable.anim_pull_refreshing);
                // The cast holds only if the drawable resource is an animation list; getDrawable
                // returns the instance just set, which start() then runs.
                refreshDrawable = (AnimationDrawable) animView.getDrawable();
                refreshDrawable.start();

                break;
        }

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
        // Example: percent 1.2 starts the animation once, later moves at 1.3 do nothing, a move at
        // 0.8 clears the flag, and crossing 1 again restarts it.
        if (percent < 1 && pullAnimStarted) {
            pullAnimStarted = false;
        }
        if (percent >= 1 && !pullAnimStarted) {
            animView.setImageResource(R.drawable.anim_pull_start);
            pullStartDrawable = (AnimationDrawable) animView.getDrawable();
            pullStartDrawable.start();
            pullAnimStarted = true;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move along with the pulled content.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (pullStartDrawable != null && pullStartDrawable.isRunning()) {
            pullStartDrawable.stop();
        }
        if (refreshDrawable != null && refreshDrawable.isRunning()) {
            refreshDrawable.stop();
        }
        pullAnimStarted = false;
        // Returns 0 as the finish duration, so the layout closes the header without waiting.
        return 0;
    }


}
