/*
 * Binds each TradingRecord into the FYAccountDetailsItemView inside
 * item_accountdetails_item_layout, with no click wiring beyond the base adapter's.
 */
package com.tortemex.fread.blockchain.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.TradingRecord;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsItemView;

import java.util.List;

public class TradingAdapter extends BaseRecyclerAdapter<TradingRecord> {


    public TradingAdapter(Context context, List<TradingRecord> items) {
        super(context, R.layout.item_accountdetails_item_layout, items);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, TradingRecord item, int position) {
        Log.e("TradingInfo",""+item);
        // The cast assumes the view with id item_account_details_view is an
        // FYAccountDetailsItemView. The lookup runs on every bind.
        FYAccountDetailsItemView itemView= (FYAccountDetailsItemView) holder.itemView.findViewById(R.id.item_account_details_view);
        itemView.setData(item);
    }
}
