/*
 * Generic RecyclerView adapter base that holds one list of items. Subclasses create the holders
 * and bind each item. The base sets a click handler on every row and reports the click to an
 * optional ItemClickListener with the item and its current adapter position.
 */
package com.tortemex.fread.commonlib.baseview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter基类：持有数据列表，子类创建并绑定条目，点击条目回调ItemClickListener。
 */
public abstract class BaseRefreshLayoutRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> items;
    private ItemClickListener<T> itemClickListener;

    public BaseRefreshLayoutRecyclerViewAdapter(List<T> list) {
        // A null list becomes an empty one, so getItemCount and binding need no null checks.
        items = list != null ? list : new ArrayList<T>();
    }

    public abstract void bindNormalItem(RecyclerView.ViewHolder holder, Object model, int position);

    public abstract RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType);

    /**
     * Returns the held list itself, so a change made through it needs a notify call before it
     * shows.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Shows the given list in place of the current one (null: none).
     */
    public void replaceItems(List<T> list) {
        // Keeps the caller's list as it is, with no copy; since no diff is computed, every row is
        // redrawn.
        items = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNormalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The item is captured at bind time, but the position is read at click time, because rows
        // can shift after binding.
        final T item = items.get(position);
        bindNormalItem(holder, item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
