/*
 * Drives drag-only reordering for a RecyclerView through ItemTouchHelper. Swiping and long-press
 * starting are both off, so a drag begins only when code calls the helper's startDrag. When a drag
 * starts, a holder that implements DragViewHolder gets onItemSelected. Each step over another item
 * of the same view type is passed to an adapter that implements ItemMoveListener. On release the
 * holder gets onItemClear.
 */
package com.tortemex.fread.bookshelf.view.drag;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DragViewHolder) {
            DragViewHolder baseHolder = (DragViewHolder) viewHolder;
            baseHolder.onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlag;// 是否能拖拽
        int swipeFlag;// 是否能滑动
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grids can drag in all four directions; any other layout can only drag vertically.
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT| ItemTouchHelper.DOWN;
            swipeFlag = 0;
        } else {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlag = 0;
        }

        return makeMovementFlags(dragFlag, swipeFlag);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false keeps the helper from swapping items of different view types.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // True reports the move as done, even when the adapter does not implement
        // ItemMoveListener.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle arrives with a null holder when a drag ends, so release is handled in clearView
        // instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragViewHolder) {
                DragViewHolder baseHolder = (DragViewHolder) viewHolder;
                baseHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
