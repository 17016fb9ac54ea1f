/*
 * Shows a user's vote records in a refreshable RecyclerView. bindNormalItem casts each item and
 * passes it to bindVoteItem, which writes the book name, the vote count with a unit and the vote
 * time. It also hides the divider on the last row.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VoteListsBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoteListAdapter extends BaseRefreshLayoutRecyclerViewAdapter {

    private Context context;
    protected List<VoteListsBean.VoteInfoListBean> items5;

    public VoteListAdapter(List<VoteListsBean.VoteInfoListBean> items5, Context context) {
        super(items5);
        this.context = context;
        // items5 is a new empty list, separate from the constructor argument that goes to super.
        this.items5 = new ArrayList<>();
    }


    public CommonViewHolder inflateHolder(ViewGroup parent, int type) {
        View rootView = View.inflate(context, R.layout.item_vote_list, null);
        return new CommonViewHolder(rootView);
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder viewHolder, Object t, int position) {
        bindVoteItem((CommonViewHolder) viewHolder, (VoteListsBean.VoteInfoListBean) t, position);
    }

    public void bindVoteItem(CommonViewHolder holder, VoteListsBean.VoteInfoListBean model, int position) {

        if (model != null) {

            holder.setText(R.id.tv_book_name, TextSpanUtils.isEmptyText(model.getBookName()) ? context.getString(R.string.fy_no_data) : model.getBookName());
            // The count is concatenated straight with the fy_zhang unit string.
            holder.setText(R.id.tv_vote_num, model.getVoteCount() + context.getString(R.string.fy_zhang));
            //yyyy-MM-dd HH:mm:ss
            String timeBefore = "";
            if (!TextSpanUtils.isEmptyText(model.getVoteTime())) {

                String voteTime = model.getVoteTime();
                // Parsing and formatting use the same pattern, so a time that parses is shown in
                // that pattern. A null or empty time, or one that fails to parse, shows an empty
                // string.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                try {
                    // SimpleDateFormat.parse reads from the start of the string and ignores any
                    // trailing text after a match.
                    Date date = inputFormat.parse(voteTime);
                    timeBefore = outputFormat.format(date.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }


            holder.setText(R.id.tv_vote_time, timeBefore);

            // The divider is hidden on the last row and, for an empty list, on every row, so no
            // line trails the final entry.
            holder.setVisible(R.id.v_line, getItems().size() < 1 ? false : position == getItems().size() - 1 ? false : true);


        }


    }


    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Unlike VipPayAdapter, this has no null check, so getItems() must never return null.
        return getItems().size();
    }

}
