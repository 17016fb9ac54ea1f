/*
 * Generic RecyclerView adapter that holds a list of items, inflates one layout for every row and
 * hands each row to a subclass's bindItem. After binding, it attaches click and long-click
 * handlers that report the holder's current position to optional listeners. Clicks are throttled
 * to one per 400 ms, counted across all instances.
 */
package com.tortemex.fread.blockchain.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;

import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<T> items;
    int layoutRes;
    Context context;
    LayoutInflater inflater;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemClickListener itemClickListener;
    /**
     * 防止连续的onItemClickListener
     */
    private static long lastClickTime;
    private View headerView;

    public BaseRecyclerAdapter(Context context, int layoutRes, List<T> items) {
        // Keeps the application context, but the inflater is built from the given context and so
        // uses that context's theme.
        this.context = context.getApplicationContext();
        // The list is kept by reference, so clear, addItem and setItems change the caller's own
        // list.
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, final T item, int position);

    public void addItem(T item) {
        // Notifies only when add returns true, at the new last index.
        if (items.add(item)) notifyItemInserted(items.size() - 1);
    }

    public void setItems(Collection<T> items_) {
        items.clear();
        items.addAll(items_);
        notifyDataSetChanged();
    }

    protected boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean enable = false;
        // With clicks at 1000 and 1300 ms, the second is refused because 300 is not over 400.
        // lastClickTime stays 1000, so a click at 1401 passes.
        if (currentTime - lastClickTime > 400) {
            enable = true;
        }
        if (enable) {
            lastClickTime = currentTime;
        }
        return enable;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BaseRecyclerAdapter.class);
                if (itemClickListener != null && isClickAllowed())
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (itemLongClickListener != null) {
                            itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                            // The long press is consumed only when a listener is set.
                            return true;
                        }
                        return false;
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null)
            return new BaseViewHolder(headerView);
        return new BaseViewHolder(inflater.inflate(layoutRes, parent, false));
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
