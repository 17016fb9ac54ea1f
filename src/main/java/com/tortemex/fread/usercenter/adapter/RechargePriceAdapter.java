/*
 * Renders recharge price tiles for an AdapterView. Callers supply data through setPriceItems and
 * mark the chosen tile through setSelectedItem. Neither setter calls notifyDataSetChanged, so the
 * caller must refresh the view for a change to show. getView reuses rows through a ViewHolder
 * stored in the view tag and highlights the tile whose price equals the selected one. Each tile
 * shows the amount, the coins, an optional voucher bonus and optional welfare text.
 */
package com.tortemex.fread.usercenter.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.ResourceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;

import java.util.List;

/**
 * 充值适配器
 */

public class RechargePriceAdapter extends BaseAdapter {

    private List<RechargeInfoBean.PriceItem> priceItems;
    /**
     * The selection is matched by equal price strings, not by identity. Every tile whose price
     * equals selectedItem's price is drawn as selected.
     */
    private RechargeInfoBean.PriceItem selectedItem;

    public void setSelectedItem(RechargeInfoBean.PriceItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setPriceItems(List<RechargeInfoBean.PriceItem> priceItems) {
        this.priceItems = priceItems;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for any position before
        // setPriceItems supplies data.
        return priceItems == null ? 0 : priceItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated. The ViewHolder kept in the tag
        // spares findViewById calls when the row is recycled.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.fy_user_adapter_recharge_price_item_layout, null);
            viewHolder.itemLayout = convertView.findViewById(R.id.rl_item_view);
            viewHolder.priceText = convertView.findViewById(R.id.tv_price);
            viewHolder.bookCurrencyText = convertView.findViewById(R.id.tv_book_currency);
            viewHolder.bookVoucherText = convertView.findViewById(R.id.tv_book_voucher);
            viewHolder.welfareDescText = convertView.findViewById(R.id.tv_welfare_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RechargeInfoBean.PriceItem priceItem = priceItems.get(position);
        // A null entry returns the row without rebinding, so a recycled row keeps the previous
        // item's text and style.
        if (priceItem == null) {
            return convertView;
        }

        //设置选中样式
        if (selectedItem != null && selectedItem.getPrice() != null && selectedItem.getPrice().equals(priceItem.getPrice())) {
            // Both branches set the layout state, voucher colour and welfare background, so a
            // recycled row never keeps another tile's selected look.
            viewHolder.itemLayout.setSelected(true);
            viewHolder.bookVoucherText.setTextColor(Color.parseColor("#FF3D3D"));
            viewHolder.welfareDescText.setBackgroundResource(R.mipmap.bg_pay_red_xxhdpi);
        } else {
            viewHolder.itemLayout.setSelected(false);
            viewHolder.bookVoucherText.setTextColor(Color.parseColor("#FF7B7B"));
            viewHolder.welfareDescText.setBackgroundResource(R.mipmap.bg_pay_pink_xxhdpi);
        }


        // Each amount is the raw field followed by a unit string. For example, a price of "30"
        // becomes "30" plus the fy_yuan text.
        viewHolder.priceText.setText(priceItem.getPrice() + ResourceUtils.getString2(R.string.fy_yuan));
        viewHolder.bookCurrencyText.setText(priceItem.getBookCurrency() + ResourceUtils.getString2(R.string.fy_book_coin));
        // The voucher line is visible only when NumberUtils.toInteger gives a value above zero.
        // Its text is still set while it is hidden.
        viewHolder.bookVoucherText.setVisibility(NumberUtils.toInteger(priceItem.getBookVoucher()) > 0 ? View.VISIBLE : View.GONE);
        viewHolder.bookVoucherText.setText("+" + priceItem.getBookVoucher() + ResourceUtils.getString2(R.string.fy_book_scroll));
        // Blank welfare text hides the badge with GONE, so it takes no space in the tile.
        viewHolder.welfareDescText.setVisibility(NumberUtils.isBlank(priceItem.getRechargewelfare()) ? View.GONE : View.VISIBLE);
        viewHolder.welfareDescText.setText(priceItem.getRechargewelfare());


        return convertView;
    }

    public class ViewHolder {
        RelativeLayout itemLayout;
        TextView priceText;
        TextView bookCurrencyText;
        TextView bookVoucherText;
        TextView welfareDescText;//充值福利
    }
}
