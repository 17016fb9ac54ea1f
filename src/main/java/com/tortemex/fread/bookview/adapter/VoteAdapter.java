/*
 * Binds vote options to rows, each showing a vote count text and a background that reflects
 * whether the option is checked. getItemCount caps the rows at 4 when voteType is 1 and at 2
 * otherwise. bindItem tests "last item" against the full item list, not against the capped count.
 * Rows are created by inflating the item layout and wrapped in CommonViewHolder.
 */
package com.tortemex.fread.bookview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;
import com.tortemex.fread.commonlib.view.widget.MeasureLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>说明：投票选项列表的adapter</p>
 **/
public class VoteAdapter extends BaseRefreshLayoutRecyclerViewAdapter<VoteBean.VoteInfoListBean> {
    protected List<VoteBean.VoteInfoListBean> voteList;
    private Context context;
    // 为 1 时最多显示 4 项，否则最多 2 项
    private int voteType;

    /**
     * The list goes to the base class, which getItems() reads.
     */
    public VoteAdapter(List<VoteBean.VoteInfoListBean> list, Context context, int voteType) {
        super(list);
        this.context = context;
        // This list starts empty and is not filled here; rows are bound from getItems().
        voteList = new ArrayList<>();
        this.voteType = voteType;
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, Object model, int position) {
        bindItem((CommonViewHolder) holder, (VoteBean.VoteInfoListBean) model, position);
    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root layout parameters are not applied from
        // the RecyclerView.
        View view = View.inflate(context, R.layout.item_vote, null);
        return new CommonViewHolder(view);
    }

    public void bindItem(CommonViewHolder holder, VoteBean.VoteInfoListBean voteInfoListBean, int position) {
        // An empty or missing item list leaves the row unbound.
        if (getItems() == null || getItems().size() <= 0)
            return;
        TextView text_vote_num = (TextView) holder.getView(R.id.tv_vote_num);
        if (voteInfoListBean.isChecked()) {
            text_vote_num.setTextColor(context.getResources().getColor(R.color.color_FF3D3D));
        } else {
            text_vote_num.setTextColor(context.getResources().getColor(R.color.color_22293E));
        }
        String content;
        // Only a row at position 1 or later that is the last of the full list shows the "remain
        // all" text. With voteType 1 and 6 items, rows 0 to 3 are shown and none is position 5, so
        // every row shows a count. With voteType 0 and 2 items, row 1 shows the "remain all" text.
        if (position >= 1 && position == getItems().size() - 1) {
            content = context.getString(R.string.fy_vote_remain_all);
        } else {
            content = context.getString(R.string.fy_vote) + voteInfoListBean.getVoteNum() + context.getString(R.string.fy_zhang);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        int length = 0;
        // length is the digit count of the vote number, e.g. 10 gives 2.
        if (!TextUtils.isEmpty(voteInfoListBean.getVoteNum() + "")) {
            length = (voteInfoListBean.getVoteNum() + "").length();
        }
        // The 1.5x span covers characters 1 to 1+length, e.g. [1,3) for a vote number of 10. The
        // last row of the full list gets no span.
        if (position < getItems().size() - 1) {
            builder.setSpan(sizeSpan, 1, 1 + length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        text_vote_num.setText(builder);
        MeasureLinearLayout root = (MeasureLinearLayout) holder.getView(R.id.ll_root);
        // voteType 1 passes 0.36f to the layout and any other type passes 0.6f.
        root.setFatcor(voteType == 1 ? 0.36f : 0.6f);
        root.setBackgroundResource(voteInfoListBean.isChecked() ? R.drawable.shape_select_red : R.drawable.shape_select_default);
    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        if (getItems() == null || getItems().size() <= 0) {
            return 0;
        }
        // Examples: 3 items with voteType 1 give 3 rows; 5 items give 4. Any item count above 1
        // with another voteType gives 2.
        if (voteType == 1) {
            return getItems().size() > 3 ? 4 : getItems().size();
        } else {
            return getItems().size() > 1 ? 2 : getItems().size();
        }
    }
}
