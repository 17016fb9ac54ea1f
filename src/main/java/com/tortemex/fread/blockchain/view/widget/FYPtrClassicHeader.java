/*
 * A pull-to-refresh header for PtrFrameLayout that hosts a FYPullLoadingView and drives it from
 * the library's UI callbacks: prepare, pull, refresh begin, reset and complete. Only the
 * single-argument constructor builds the loading view and a RefreshHook. The XML constructor
 * leaves both null, and every callback checks them before use.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class FYPtrClassicHeader extends FrameLayout implements RefreshHook.HookListener, PtrUIHandler {
    private RefreshHook refreshHook;
    private FYPullLoadingView loadingView;

    public FYPtrClassicHeader(Context context) {
        super(context);
        refreshHook = new RefreshHook(this);
        initViews();
    }

    /**
     * Leaves refreshHook and loadingView null, so the loading-view callbacks do nothing; only
     * onUIRefreshComplete can later create the hook.
     */
    public FYPtrClassicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        loadingView = new FYPullLoadingView(getContext());
        this.addView(loadingView);
    }

    private boolean isSet(Object obj) {
        return obj != null;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Runs onRefreshComplete only when there is no loading view.
        if (!isSet(loadingView)) {
            onRefreshComplete();
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (isSet(loadingView)) {
            loadingView.startLoading();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // skip while loading (3) or complete (4)
        if (isUnderTouch && status != 3 && status != 4) {
            // Shows the pull state only while the finger is down and the header is neither loading
            // nor finished.
            if (isSet(loadingView)) {
                loadingView.showPullState();
            }
        }
    }

    public void onRefreshComplete() {
        if (isSet(refreshHook)) {
            refreshHook.complete();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Registers a hook and timing only if none exists yet: at least 2000 ms of loading and
        // 1500 ms to close the header. A header built with the Context constructor already has a
        // hook, so this block is skipped for it.
        if (!isSet(refreshHook)) {
            refreshHook = new RefreshHook(this);
            frame.setRefreshCompleteHook(refreshHook);
            if (isSet(loadingView)) {
                loadingView.showPullState();
            }
            frame.setLoadingMinTime(2000);
            frame.setDurationToCloseHeader(1500);
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if (isSet(loadingView)) {
            loadingView.prepareLoading();
        }
    }
}
