/*
 * Shows one row of the transaction list with description, time, signed amount and side image, all
 * from a PaymentDetails object. onInit looks up the four views, and onBind2 fills them, choosing
 * sign, colour and image by record type.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.payment.PaymentDetails;
import com.vivo.unionsdk.ResourceUtils;

public final class DealRecordItemPresenter extends ViewPresenter
{

    public DealRecordItemPresenter(View view)
    {
        super(view);
    }

    @Override
    protected final void onBind2(Object obj)
    {
        PaymentDetails details = (PaymentDetails)obj;
        // A null object leaves the row as it was.
        if(details != null)
        {
            gameNameView.setText(details.getDesc());
            dealTimeView.setText(details.getTime());
            // Type 1 is shown as money going out: an amount of "6.00" is shown as "-6.00" in the
            // pay colour with the blue image.
            if(details.getType() == 1)
            {
                dealMoneyView.setText((new StringBuilder("-")).append(details.getAmount()).toString());
                dealMoneyView.setTextColor(ResourceUtils.getColor("vivo_deal_pay_type"));
                gameImageView.setBackgroundResource(ResourceUtils.getIdentifier("vivo_deal_item_right_blue_img", "drawable"));
            } else
            {
                dealMoneyView.setText((new StringBuilder("+")).append(details.getAmount()).toString());
                dealMoneyView.setTextColor(ResourceUtils.getColor("vivo_deal_recharge_type"));
                gameImageView.setBackgroundResource(ResourceUtils.getIdentifier("vivo_deal_item_right_red_img", "drawable"));
            }
        }
    }

    @Override
    protected final void onInit(View view)
    {
        gameNameView = (TextView)ResourceUtils.findView("game_name", view);
        dealTimeView = (TextView)ResourceUtils.findView("deal_time", view);
        dealMoneyView = (TextView)ResourceUtils.findView("game_deal_money", view);
        gameImageView = (ImageView)ResourceUtils.findView("game_deal_img", view);
    }

    private TextView dealMoneyView;
    private TextView dealTimeView;
    private TextView gameNameView;
    private ImageView gameImageView;
}
