/*
 * A generic RecyclerView adapter that owns its item list and leaves making and filling the views
 * to subclasses, through createItemView and bindItem. Each holder is a plain anonymous ViewHolder
 * around the subclass's view. After bindItem, click and long-click handlers are set on the item
 * view if their listeners are registered, and they report the holder's current adapter position.
 * Every list change sends the matching notify call, so the RecyclerView stays in step with the
 * list.
 */
package com.talnoria.tapRead.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.talnoria.tapRead.model.FYInditeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of its own, whose item views are made in code by the subclass; a tap or long
 * press on an item view reports its position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    protected abstract View createItemView(ViewGroup parent, int viewType);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(createItemView(parent, viewType)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
        // Set the listeners before items are bound. Views bound earlier keep the handler they
        // already had, and a null listener removes nothing.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, BaseRecyclerAdapter.class);
                    // The position is read at tap time, so it follows later inserts and removals.
                    // It can be RecyclerView.NO_POSITION (-1) while the item is being removed.
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemLongClickListener.onItemLongClick(view, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<T> list) {
        int start = items.size();
        items.addAll(list);
        // The inserted range starts at the old size; e.g. adding 2 items to 3 notifies positions 3
        // and 4. An empty list notifies a range of zero.
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * The list's items are copied in, so the caller's list stays its own.
     */
    public void replaceItems(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void setItem(int position, T item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        // The live list is returned, and changing it directly sends no notify call.
        return items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnStoryItemClickListener {
        void onItemClick(View view, int position, FYInditeBean model);
    }
}
