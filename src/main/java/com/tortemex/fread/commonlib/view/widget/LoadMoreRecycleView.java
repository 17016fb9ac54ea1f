package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The store tab's list: a RecyclerView that knows whether more pages can be loaded and whether a
 * page is loading (the pull-up itself is the refresh layout's).
 */
public class LoadMoreRecycleView extends RecyclerView {

    /**
     * Starts with more to load and nothing loading. Callers update both flags as pages arrive.
     */
    private boolean hasMore = true;
    private boolean loadingMore;

    public LoadMoreRecycleView(Context context) {
        super(context);
    }

    public LoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIsLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
}
