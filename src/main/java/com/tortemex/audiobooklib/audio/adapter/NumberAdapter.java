/*
 * Shows selectable number options, one NumberBean per row. A checked item gets the red background
 * shape and red text; an unchecked one gets the plain shape and grey text. The title falls back to
 * a no-data string when blank. Binding passes through bindNormalItem to bindNumber, and views come
 * from createItemHolder.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;

import java.util.List;

public class NumberAdapter extends BaseRefreshLayoutRecyclerViewAdapter<NumberBean> {
    private Context context;

    public NumberAdapter(List<NumberBean> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder holder, Object item, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        NumberBean numberBean = (NumberBean) item;
        bindNumber(commonViewHolder, numberBean, position);
    }

    public void bindNumber(CommonViewHolder holder, NumberBean numberBean, int position) {
        ((ImageView)holder.getView(R.id.iv_bg)).setImageResource(numberBean.isChecked ?  R.drawable.shape_select_numbe_red : R.drawable.shape_select_number );
        // A blank title shows the no-data string instead of an empty cell.
        holder.setText(R.id.tv_number, TextUtil.isBlank(numberBean.getTitle()) ? context.getString(R.string.string_no_data) : numberBean.getTitle());
        holder.setTextColor(R.id.tv_number, numberBean.isChecked ? context.getResources().getColor(R.color.cFF3D3D) : context.getResources().getColor(R.color.c646977));
    }

    public CommonViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params are not taken from the
        // RecyclerView.
        View view = View.inflate(context, R.layout.item_select_number, null);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the base list with no null check, unlike BuyBatchAdapter,
        // and there is no cap.
        return getItems().size();
    }


}
