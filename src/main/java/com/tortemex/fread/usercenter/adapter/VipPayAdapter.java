/*
 * Shows up to eight VIP payment plans as selectable rows. The row in the isChecked state gets the
 * selected style. Every other row is enabled or greyed out depending on whether the current
 * payment mode, set by aliPayMode, supports it. A click re-marks isChecked across all items,
 * refreshes the list and reports the choice to an OnPayItemClickListener. setAliPayMode rebinds
 * the rows so a mode switch restyles them at once.
 */
package com.tortemex.fread.usercenter.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.VipEquityBean;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class VipPayAdapter extends BaseRefreshLayoutRecyclerViewAdapter implements View.OnClickListener {

    private Context context;
    private OnPayItemClickListener listener;
    /**
     * When true, a plan's getAliPay flag decides whether it can be chosen; when false, its
     * getWechatPay flag decides.
     */
    private boolean aliPayMode;

    protected List<VipEquityBean.PayListBean> items2;


    public VipPayAdapter(List<VipEquityBean.PayListBean> items2, Context context, boolean aliPayMode) {
        super(items2);
        this.context = context;
        // items2 is a new empty list, not the constructor argument. Clicks and counts read
        // getItems() instead.
        this.items2 = new ArrayList<>();
        this.aliPayMode = aliPayMode;
    }

    public CommonViewHolder inflateHolder(ViewGroup parent, int type) {
        View rootView = View.inflate(context, R.layout.item_vip_pay, null);

        return new CommonViewHolder(rootView);
    }

    @Override
    public void bindNormalItem(RecyclerView.ViewHolder viewHolder, Object t, int position) {
        bindPayItem((CommonViewHolder) viewHolder, (VipEquityBean.PayListBean) t, position);
    }

    /**
     * model must be non-null, because it is read with no check. The position is stored on rl_item
     * so onClick can map a tap back to its item.
     */
    public void bindPayItem(CommonViewHolder holder, VipEquityBean.PayListBean model, int position) {
        RelativeLayout mLayout = holder.getView(R.id.rl_item);
        holder.setText(R.id.tv_month, TextSpanUtils.isEmptyText(model.getTitle()) ? context.getString(R.string.string_no_data) : model.getTitle());
        TextView priceTv = holder.getView(R.id.tv_price);
        // The typeface is created from the ariblk.ttf asset on every bind.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "ariblk.ttf");
        // The price is cast to int, so it is truncated. For example, 19.9 shows as the RMB string
        // followed by 19.
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.RMB) + ((int) model.getPrice()));
        // Only index 0 to 1 is shrunk to 75 percent size, so this covers the currency sign only if
        // the RMB string is a single character.
        builder.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceTv.setTypeface(typeFace);
        priceTv.setText(builder);
        TextView mGiveTv = holder.getView(R.id.tv_give);
        // INVISIBLE keeps the badge's space, so rows with and without a subtitle stay aligned. The
        // badge's text is still set.
        mGiveTv.setVisibility(TextSpanUtils.isEmptyText(model.getSubTitle()) ? View.INVISIBLE : View.VISIBLE);
        holder.setText(R.id.tv_give, TextSpanUtils.isEmptyText(model.getSubTitle()) ? context.getString(R.string.string_no_data) : model.getSubTitle());

        // The checked row always gets the enabled selected style, even when the current mode does
        // not support it.
        if (model.isChecked) {
            holder.setBackgroundRes(R.id.rl_item, R.drawable.shape_select_pay_list);
            mLayout.setEnabled(true);
            holder.setTextColor(R.id.tv_month, context.getResources().getColor(R.color.color_7D6399));
            holder.setTextColor(R.id.tv_price, context.getResources().getColor(R.color.color_7D6399));
            holder.setBackgroundRes(R.id.tv_give, R.mipmap.ic_give_bg);
            holder.setTextColor(R.id.tv_give, context.getResources().getColor(R.color.white));
        } else {
            // 当前支付方式不支持该项时置为不可用
            if ((!aliPayMode || !model.getAliPay()) && (aliPayMode || !model.getWechatPay())) {
                holder.setBackgroundRes(R.id.rl_item, R.drawable.shape_disable_pay_list);
                // A row disabled here does not deliver touch clicks to onClick, so unsupported
                // plans cannot be selected by tapping.
                mLayout.setEnabled(false);
                holder.setTextColor(R.id.tv_month, context.getResources().getColor(R.color.color_D8D0C3));
                holder.setTextColor(R.id.tv_price, context.getResources().getColor(R.color.color_D8D0C3));
                holder.setBackgroundRes(R.id.tv_give, R.mipmap.ic_give_bg_disable);
                holder.setTextColor(R.id.tv_give, context.getResources().getColor(R.color.color_FFDAD7));

            } else {
                holder.setBackgroundRes(R.id.rl_item, R.drawable.shape_normal_pay_list);
                mLayout.setEnabled(true);
                holder.setTextColor(R.id.tv_month, context.getResources().getColor(R.color.color_7D6399));
                holder.setTextColor(R.id.tv_price, context.getResources().getColor(R.color.color_7D6399));
                holder.setBackgroundRes(R.id.tv_give, R.mipmap.ic_give_bg);
                holder.setTextColor(R.id.tv_give, context.getResources().getColor(R.color.white));

            }

        }
        // The position is re-tagged on every bind so that recycled rows report their current
        // position.
        holder.getView(R.id.rl_item).setTag(position);
        holder.setOnClickListener(R.id.rl_item, this);
    }

    public void setListener(OnPayItemClickListener listener) {
        this.listener = listener;
    }

    public void setAliPayMode(boolean aliPayMode) {
        this.aliPayMode = aliPayMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // The count is capped at eight. A list of 10 plans shows only the first 8, and a null list
        // shows none.
        return getItems() == null ? 0 : (getItems().size() <= 8 ? getItems().size() : 8);
    }

    @Override
    public void onClick(View v) {
        // The click is reported to CrashTrail before any handling.
        CrashTrail.getInstance().onClickEventEnter(v, VipPayAdapter.class);
        if (v.getId() == R.id.rl_item) {
            int clickPosition = (int) v.getTag();
            // With a single plan, the click changes nothing and the listener is not called.
            if (getItems().size() == 1)
                return;
            // Every item in the list is updated, including any past the eighth, so exactly one
            // item, the clicked one, ends up checked.
            for (int i = 0; i < getItems().size(); i++) {
                ((VipEquityBean.PayListBean) getItems().get(i)).isChecked = clickPosition == i;
            }
            notifyDataSetChanged();//刷新

            // The listener runs after the refresh is requested and gets the clicked position and
            // its item.
            if (listener != null) {
                listener.onPayItemClick(clickPosition, (VipEquityBean.PayListBean) getItems().get(clickPosition));
            }
        }
    }

    public interface OnPayItemClickListener {
        void onPayItemClick(int position, VipEquityBean.PayListBean model);
    }

}
