/*
 * Handles the order-load step of a card payment. When the order request returns, it either lets
 * the base payment flow continue through notifyLoaded, or it records a failure status on the
 * PayManager singleton and shows a toast. The order response is parsed by a DefaultParser, which
 * is passed to the base class together with the constant 5.
 */
package com.vivo.sdkplugin.payment.cardpay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.payment.BasePayment;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.parser.DefaultParser;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.request.LoadResult;

/**
 * 卡支付处理器
 */
public final class CardPayProcessor extends BasePayment {
    public CardPayProcessor(Activity context, OrderInfo orderInfo) {
        super(context, orderInfo, new DefaultParser(context), 5);
    }

    @Override
    protected final void onOrderLoaded(LoadResult result) {
        // When getGameType returns anything but 0, the sign code is not examined and loading
        // continues at once.
        if (SdkManager.getGameType(activity, pkgName) != 0) {
            notifyLoaded();
            return;
        }

        String orderSign = (String) result.getData();
        Logger.debug("JCardPay", "doPayment, orderSign = " + orderSign);
        // The result data is read as a sign code string. "0" continues the flow. "1" and "2" set
        // statuses -100 and -101 and show localized messages. Any other value, including an empty
        // one, sets -102 and shows the raw string as the toast text.
        if (!TextUtils.isEmpty(orderSign) && orderSign.equals("0")) {
            notifyLoaded();
        } else if (!TextUtils.isEmpty(orderSign) && orderSign.equals("1")) {
            PayManager.getInstance(activity).setStatus(-100);
            Toast.makeText(activity, ResourceUtils.getString("vivo_card_service_refuse"),
                    Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(orderSign) && orderSign.equals("2")) {
            PayManager.getInstance(activity).setStatus(-101);
            Toast.makeText(activity, ResourceUtils.getString("vivo_card_amount_invalid"),
                    Toast.LENGTH_SHORT).show();
        } else {
            PayManager.getInstance(activity).setStatus(-102);
            Toast.makeText(activity, orderSign, Toast.LENGTH_SHORT).show();
        }
    }
}
