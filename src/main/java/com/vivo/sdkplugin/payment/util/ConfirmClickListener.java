/*
 * Positive-button handler for the free-pay confirm dialog: it dismisses the dialog, writes the
 * confirmed amount and pay type into the shared order, starts the type-10 payment and logs a track
 * event.
 */
package com.vivo.sdkplugin.payment.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class ConfirmClickListener implements View.OnClickListener {
    final CommonDialog dialog;
    final OrderInfo orderInfo;
    final long amountFen;
    final Context context;
    final String packageName;

    ConfirmClickListener(CommonDialog dialog, OrderInfo orderInfo, long amountFen, Context context, String packageName) {
        this.dialog = dialog;
        this.orderInfo = orderInfo;
        this.amountFen = amountFen;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ConfirmClickListener.class);
        dialog.dismiss();

        String openId = orderInfo.getUid();
        // The amount stays in fen, as showFreePayConfirm passed it in.
        orderInfo.setRechargeAmount(String.valueOf(amountFen));
        orderInfo.setPayType(2);
        // 10: 小额免密支付
        PaymentUtils.createPayment(10, (Activity) context, orderInfo).startPayment(packageName);

        // The track code depends on whether the order is marked confirmed, which detectOrderInfo
        // does for recharge orders.
        String code = orderInfo.getConfirmed() ? "100" : "099";
        TrackApi.addTrackEvent(context, code, "--", packageName, openId, 1);
    }
}
