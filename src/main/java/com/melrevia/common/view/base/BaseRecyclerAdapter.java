/*
 * Base RecyclerView adapter over a list of items of type T, where each row inflates one layout id
 * and subclasses fill it in convert. The list given to the constructor is kept and changed in
 * place by the add, insert and set methods, and each is followed by a change notification.
 * onBindViewHolder attaches click and long-click handling to rows that are not hidden. Clicks pass
 * through a 400 ms debounce shared by all adapters and reach itemClickListener with the row's
 * current position and item.
 */
package com.melrevia.common.view.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;

import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared across all adapter instances: a click in one list also holds back
     * clicks in another.
     */
    private static long lastClickTime;
    LayoutInflater inflater;
    protected Context context;
    List<T> dataList;
    int layoutId;
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    private View headerView;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> list) {
        // The application context is stored, while the inflater is built from the passed context
        // so inflated rows keep its theme.
        this.context = context.getApplicationContext();
        // The caller's list is used directly and not copied, so changes made through this adapter
        // show up in it and the reverse.
        this.dataList = list;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object data);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 添加数据
     */
    public void addData(Collection<T> collection) {
        // Appends by inserting at the current end of the list.
        insertData(dataList.size(), collection);
    }

    /**
     * 特殊显示
     */
    protected boolean isItemHidden(int position) {
        return false;
    }

    /**
     * 在position index之前插入多条数据;
     */
    public void insertData(int position, Collection<T> collection) {
        // addAll returns false for an empty collection, so nothing is notified; a position outside
        // 0..size makes addAll throw IndexOutOfBoundsException.
        if (dataList.addAll(position, collection)) {
            notifyItemRangeInserted(position, collection.size());
        }
    }

    /**
     * 在list index之前插入数据
     */
    public void addDataAt(int position, Collection<T> list) {
        // Inserts the same way as insertData, but redraws the whole list instead of notifying a
        // range.
        if (dataList.addAll(position, list)) {
            notifyDataSetChanged();
        }
    }

    public void setData(Collection<T> collection) {
        // Clears and refills the same list object, so a list obtained from getData stays the live
        // one.
        dataList.clear();
        dataList.addAll(collection);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return dataList;
    }

    public abstract void convert(RecyclerView.ViewHolder holder, T item, int position);

    /**
     * Returns true when more than 400 ms have passed since the last accepted click, and records
     * the time only then. For example, after a click accepted at 1000 ms, a tap at 1300 returns
     * false and keeps 1000, and a tap at 1401 returns true.
     */
    protected boolean isFastClick() {
        boolean clickable;
        long curtime = System.currentTimeMillis();
        if ((curtime - lastClickTime) > 400L) {
            clickable = true;
        } else {
            clickable = false;
        }
        if (clickable) {
            lastClickTime = curtime;
        }
        return clickable;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (isItemHidden(position)) {
            // Hidden positions get a null item and no click listeners. Listeners from earlier
            // binds of a recycled holder are cleared.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            convert(holder, null, position);
        } else {
            convert(holder, dataList.get(position), position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    //WelvilioAgent追踪用户操作;
                    CrashTrail.getInstance().onClickEventEnter(view, BaseRecyclerAdapter.class);

                    // While the holder is attached, its current adapter position is used, because
                    // the bound position is out of date after inserts or removals; NO_POSITION
                    // drops the click.
                    int adapterPosition = holder.itemView.getParent() instanceof RecyclerView
                            ? holder.getAdapterPosition() : position;
                    if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION
                            && isFastClick()) {
                        itemClickListener.onItemClick(view, adapterPosition,
                                dataList.get(adapterPosition));
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press is consumed only when a listener exists; without one, false
                    // lets the view handle it normally.
                    if (itemLongClickListener == null) {
                        return false;
                    } else {
                        itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                        return true;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null) {
            return new SimpleViewHolder(headerView);
        }
        // The row is inflated with parent for its layout params but not attached, because
        // RecyclerView attaches it.
        return new SimpleViewHolder(inflater.inflate(layoutId, parent, false));
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

}
