/*
 * Wraps a RecyclerView in the shared pull-to-refresh container and gives it a vertical linear
 * layout. The base class gets the list through createRefreshableView. The pull-down gesture is
 * allowed only when the list is already scrolled to its top.
 */
package com.tortemex.fread.bookstore.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;

public class PullToRefreshRecycleView extends PullToRefreshBase {

    /**
     * Has no initializer. If createRecyclerView runs while the superclass constructor is still
     * executing, an explicit "= null" here would run afterwards and wipe out that assignment.
     */
    RecyclerView recyclerView;

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Relies on recyclerView already being set when super returns.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        recyclerView = new RecyclerView(context);
        return recyclerView;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // canScrollVertically(-1) is false only when the list cannot move further up, so a pull
        // counts as a refresh only at the very top.
        return !recyclerView.canScrollVertically(-1);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }
}
