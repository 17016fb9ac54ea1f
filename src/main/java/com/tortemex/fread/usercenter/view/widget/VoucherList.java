/*
 * A RecyclerView that owns its own LinearLayoutManager and VoucherAdapter; the adapter's last row
 * is always a footer TextView. setHasMore, setLoading and setVoucherType change adapter flags and
 * refresh the whole list. The adapter's setData and addDataAt clear the loading flag, so the
 * footer leaves its loading text once data arrives.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevia.common.util.ScreenUtils;
import com.melrevia.common.view.base.BaseRecyclerAdapter;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.TickectInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 书券列表（可用或已结束），末行是"加载中/没有更多"的页脚；pageIndex 为下一次要取的页
 */
public class VoucherList extends RecyclerView {

    /**
     * Nothing in this class reads or changes it after the initial 0.
     */
    public int pageIndex = 0;
    private final VoucherAdapter adapter;

    public VoucherList(Context context) {
        // Delegates with null attrs, so both constructors set up the same layout manager and
        // adapter.
        this(context, null);
    }

    public VoucherList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new VoucherAdapter(context);
        setAdapter(adapter);
    }

    @Override
    public VoucherAdapter getAdapter() {
        return adapter;
    }

    public void setHasMore(boolean hasMore) {
        adapter.hasMore = hasMore;
        adapter.notifyDataSetChanged();
    }

    /**
     * 重新加载开始：可能又有更多，页脚显示加载中，直到数据到来
     */
    public void setLoading(boolean loading) {
        adapter.loading = loading;
        if (loading) {
            // Starting a load forces hasMore back to true, so a footer that said no-more switches
            // to loading. setLoading(false) leaves hasMore as it was.
            adapter.hasMore = true;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 0 可用的书券，1 已结束的书券（灰色）
     */
    public void setVoucherType(int voucherType) {
        adapter.voucherType = voucherType;
        adapter.notifyDataSetChanged();
    }

    public static class VoucherAdapter extends BaseRecyclerAdapter<TickectInfo> {
        /**
         * Must differ from 0, the type given to every voucher row.
         */
        private static final int TYPE_FOOTER = 1;
        private boolean hasMore = true;
        private boolean loading;
        private int voucherType;

        VoucherAdapter(Context context) {
            super(context, R.layout.voucher_item_layout, new ArrayList<TickectInfo>());
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer, so an empty list still shows one row.
            return getData().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // For example, 3 vouchers give positions 0 to 2 as voucher rows and position 3 as the
            // footer.
            return position == getData().size() ? TYPE_FOOTER : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return super.onCreateViewHolder(parent, viewType);
            }
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, ScreenUtils.dpToPx(parent.getContext(), 12), 0, ScreenUtils.dpToPx(parent.getContext(), 12));
            footer.setTextColor(Color.GRAY);
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(footer) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer shows no-more whenever hasMore is false. Otherwise the loading flag
            // chooses between loading and load-more; for example, hasMore true and loading false
            // shows load-more.
            if (getItemViewType(position) == TYPE_FOOTER) {
                ((TextView) holder.itemView).setText(!hasMore ? R.string.fy_voucher_no_more : loading ? R.string.fy_voucher_loading : R.string.fy_voucher_load_more);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void convert(RecyclerView.ViewHolder holder, TickectInfo item, int position) {
            TextView count = (TextView) holder.itemView.findViewById(R.id.voucher_count_tv);
            TextView state = (TextView) holder.itemView.findViewById(R.id.voucher_state_tv);
            TextView desc = (TextView) holder.itemView.findViewById(R.id.voucher_desc_tv);
            count.setText(String.valueOf(item.getTicketCount()));
            state.setText(item.getTicketUseStateStr());
            desc.setText(context.getString(R.string.fy_voucher_desc, item.getTicketAttainReason(), item.getTicketValidDate(), item.getTicketUseWay()));
            // Type 1 greys out the count and state; any other value uses the red colour resource.
            int color = voucherType == 1 ? Color.GRAY : context.getResources().getColor(R.color.color_FF3D3D);
            count.setTextColor(color);
            state.setTextColor(color);
        }

        @Override
        public void setData(Collection<TickectInfo> collection) {
            // Cleared before the base adapter takes the data, so the footer's next bind no longer
            // shows loading.
            loading = false;
            super.setData(collection);
        }

        @Override
        public void addDataAt(int position, Collection<TickectInfo> list) {
            loading = false;
            super.addDataAt(position, list);
        }
    }
}
