/*
 * Binds each AccountInfo to the FYAccountItemView found in item_account_item_layout.
 */
package com.tortemex.fread.blockchain.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.account.FYAccountItemView;

import java.util.List;

public class AccountAdapter extends BaseRecyclerAdapter<AccountInfo>{

    public AccountAdapter(Context context, List<AccountInfo> items) {
        super(context, R.layout.item_account_item_layout, items);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, AccountInfo item, int position) {
        // The cast assumes item_account_view in that layout is an FYAccountItemView. Because rows
        // are reused, each bind sets the data first and then the click listener.
        FYAccountItemView itemView= (FYAccountItemView) holder.itemView.findViewById(R.id.item_account_view);
        itemView.setData(item);
        itemView.setItemClickListener();
    }
}
