/*
 * Lists time options as single lines of text, with the checked entry drawn in red and the others
 * in dark text. Items pass through bindNormalItem to bindTime, and views are inflated in
 * createItemHolder.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;

import java.util.List;

/**
 * 时间列表的adapter
 */
public class TimeAdapter extends BaseRefreshLayoutRecyclerViewAdapter {
    private Context context;

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    public TimeAdapter(List<TimeEntry> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, Object item, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TimeEntry timeEntry = (TimeEntry) item;
        bindTime(commonViewHolder, timeEntry, position);
    }

    /**
     * The text is getShow as given, with no blank fallback; the colour follows isChecked and is
     * reset on every bind.
     */
    public void bindTime(CommonViewHolder holder, TimeEntry timeEntry, int position) {
        holder.setText(R.id.tv_content, timeEntry.getShow());
        ((TextView)holder.getView(R.id.tv_content)).setTextColor(context.getResources().getColor(timeEntry.isChecked ? R.color.cFF3D3D : R.color.c22293E));
    }

    public CommonViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_time_list, null);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The row count equals the base item count, with no null check and no cap.
        return getItems().size();
    }


}
