/*
 * Fills the detail page for one transaction record from a PaymentDetails object. onInit looks up
 * every label and value view by resource name. onBind2 copies the order number, account,
 * description, amount, ticket amount and time into them. It then chooses label texts by type: type
 * 1 gets the consume labels and an optional discount row, and any other type gets the recharge
 * labels with the ticket and discount rows hidden.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.payment.PaymentDetails;
import com.vivo.unionsdk.ResourceUtils;

public final class DealRecordDetailPresenter extends ViewPresenter
{

    public DealRecordDetailPresenter(View view)
    {
        super(view);
    }

    @Override
    protected final void onBind2(Object obj)
    {
        // A null object leaves every view unchanged.
        order = (PaymentDetails)obj;
        if(order != null)
        {
            int i = order.getType();
            orderNumView.setText(order.getOrderNum());
            accountView.setText(order.getAccount());
            goodsDesView.setText(order.getDesc());
            moneyView.setText(order.getAmount());
            quanView.setText(order.getTicketAmount());
            timeView.setText(order.getTime());
            // Type 1 selects the consume labels; every other value is treated as a recharge.
            if(1 == i)
            {
                accountTitleView.setText(ResourceUtils.getString("vivo_deal_record_detail_consume_account"));
                goodsDesTitleView.setText(ResourceUtils.getString("vivo_deal_record_detail_trade_name"));
                moneyTitleView.setText(ResourceUtils.getString("vivo_deal_record_detail_consume_ammount"));
                quanTitleView.setText(ResourceUtils.getString("vivo_deal_record_detail_consume_certificate"));
                timeTitleView.setText(ResourceUtils.getString("vivo_deal_record_detail_consume_time"));
                String extra = order.getExtra();
                // The discount row appears only when extra is non-empty; null or "" hides it with
                // View.GONE.
                if(TextUtils.isEmpty(extra))
                    freepayDiscountView.setVisibility(8);
                else
                {
                    freepayDiscountView.setVisibility(0);
                    discountTimeView.setText(extra);
                }
            } else
            {
                accountTitleView.setText(ResourceUtils.getString("vivo_deal_record_detail_recharge_account"));
                goodsDesTitleView.setText(ResourceUtils.getString("vivo_deal_record_detail_recharge_chanel"));
                moneyTitleView.setText(ResourceUtils.getString("vivo_deal_record_detail_recharge_ammount"));
                // A recharge has no ticket row or discount row, so both are hidden while the value
                // set above stays in its view.
                quanLayout.setVisibility(8);
                timeTitleView.setText(ResourceUtils.getString("vivo_deal_record_detail_recharge_time"));
                freepayDiscountView.setVisibility(8);
            }
        }
    }

    @Override
    protected final void onInit(View view)
    {
        orderNumView = (TextView)ResourceUtils.findView("deal_record_order_num", view);
        accountTitleView = (TextView)ResourceUtils.findView("vivo_recharge_account_title", view);
        accountView = (TextView)ResourceUtils.findView("vivo_recharge_account", view);
        goodsDesTitleView = (TextView)ResourceUtils.findView("vivo_goods_des_title", view);
        goodsDesView = (TextView)ResourceUtils.findView("vivo_goods_des", view);
        moneyTitleView = (TextView)ResourceUtils.findView("vivo_pay_money_title", view);
        moneyView = (TextView)ResourceUtils.findView("vivo_pay_money", view);
        quanLayout = (LinearLayout)ResourceUtils.findView("vivo_pay_quan_layout", view);
        quanTitleView = (TextView)ResourceUtils.findView("vivo_pay_quan_title", view);
        quanView = (TextView)ResourceUtils.findView("vivo_pay_quan", view);
        timeTitleView = (TextView)ResourceUtils.findView("vivo_pay_time_title", view);
        timeView = (TextView)ResourceUtils.findView("vivo_pay_time", view);
        discountTimeView = (TextView)ResourceUtils.findView("vivo_pay_discount_time", view);
        // The discount row is kept as a plain View because only its visibility changes; its text
        // goes to discountTimeView.
        freepayDiscountView = ResourceUtils.findView("vivo_pay_freepay_discount", view);
    }

    private TextView goodsDesTitleView;
    private TextView accountTitleView;
    private TextView quanTitleView;
    private TextView accountView;
    private TextView orderNumView;
    private PaymentDetails order;
    private TextView timeTitleView;
    private LinearLayout quanLayout;
    private TextView goodsDesView;
    private TextView quanView;
    private TextView moneyView;
    private TextView moneyTitleView;
    private TextView timeView;
    private TextView discountTimeView;
    private View freepayDiscountView;
}
