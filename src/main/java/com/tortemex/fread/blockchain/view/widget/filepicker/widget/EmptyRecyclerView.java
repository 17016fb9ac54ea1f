/*
 * Shows a separate placeholder view while the adapter has no items and hides it otherwise.
 * setAdapter moves one shared data observer from the old adapter to the new one, and its onChanged
 * calls updateEmptyView, which reads getItemCount. setmEmptyView stores the placeholder and
 * applies the current state at once.
 */
package com.tortemex.fread.blockchain.view.widget.filepicker.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 支持描述View的RecyclerView
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;//默认View
    /**
     * Only onChanged is overridden, so visibility is refreshed on whole-dataset change
     * notifications.
     */
    RecyclerView.AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示/隐藏空view
     */
    private void updateEmptyView() {
        // Does nothing until both a placeholder and an adapter are set; with 0 items the
        // placeholder becomes VISIBLE, with 3 it becomes GONE, and the list itself is left
        // untouched.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() > 0 ? false : true;
            //根据条目个数决定显示哪个view
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first keeps the shared observer attached only to the current adapter.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            //关闭旧的数据观察器
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        // setAdapter does not call updateEmptyView, so visibility changes at the next onChanged or
        // setmEmptyView call.
        super.setAdapter(adapter);
        if (adapter != null) {
            //打开新的数据观察器
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * 设置默认View
     */
    public void setmEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
}
