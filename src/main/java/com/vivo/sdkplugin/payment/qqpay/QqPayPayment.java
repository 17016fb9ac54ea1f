/*
 * A BasePayment built with SignInfoParser and channel id 8. RechargePage gets it from
 * PaymentUtils.createPayment and sets itself as host before startPayment, which lets onOrderLoaded
 * reach that page.
 */
package com.vivo.sdkplugin.payment.qqpay;

import android.app.Activity;
import android.widget.Toast;

import com.vivo.sdkplugin.payment.BasePayment;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.parser.SignInfoParser;
import com.vivo.sdkplugin.payment.result.RechargePage;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.LoadResult;

/**
 * Channel 8: pays with QQ wallet, with the signed order that the billing service gives. The
 * wallet's SDK is not in the project, so no wallet opens: the payment is left failed and the
 * recharge page may be submitted again.
 */
public final class QqPayPayment extends BasePayment {
    /**
     * Null unless setHost was called; onOrderLoaded checks for that, so it also runs with no page
     * attached.
     */
    private RechargePage host;

    public QqPayPayment(Activity activity, OrderInfo orderInfo) {
        super(activity, orderInfo, new SignInfoParser(activity), 8);
    }

    public void setHost(RechargePage host) {
        this.host = host;
    }

    @Override
    protected void onOrderLoaded(LoadResult result) {
        Toast.makeText(activity, ResourceUtils.getString("vivo_qq_wallet_unavailable"), Toast.LENGTH_SHORT).show();
        // -401 is the same status that RechargePage sets when an activity result reports "fail".
        PayManager.getInstance(activity).setStatus(-401);
        if (host != null) {
            host.enableSubmitButton();
        }
    }
}
