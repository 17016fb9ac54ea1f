/*
 * Receives the pay-channel request for OnlinePaymentPage. On failure, server code 406 shows the
 * server message and closes the page, and any other error shows the retry layout with a message.
 * On success it copies the coupon, free-pay, discount and channel data onto the page and saves the
 * visitor flag in AccountConfig. It may then force free pay off before rendering the result and
 * calling showPasswordDialog.
 */
package com.vivo.sdkplugin.payment.result;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.vivo.sdkplugin.payment.PayChannelCallback;
import com.vivo.sdkplugin.payment.model.PayChannelResult;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestError;

final class PayChannelResultCallback implements PayChannelCallback {

    final OnlinePaymentPage activity;

    PayChannelResultCallback(OnlinePaymentPage activity) {
        this.activity = activity;
    }

    @Override
    public void onPayChannelResultFailed(RequestError requestError) {
        Logger.debug("OnlinePaymentActivity", "onPayChannelResultFailed, error.getErrorCode() = " + requestError.getErrorType());

        // Code 406 ends the page outright, with no retry layout.
        if (requestError.getServerCode() == 406) {
            Toast.makeText(activity.activity, requestError.getServerMessage(), Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        // The retry layout replaces the loading spinner.
        activity.channelRetryLayout.setVisibility(View.VISIBLE);
        activity.loadingLayout.setVisibility(View.GONE);

        // An empty server message falls back to the "vivo_pay_loading_failed" string, so the error
        // text is never blank.
        String errMsg = requestError.getServerMessage();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = ResourceUtils.getString("vivo_pay_loading_failed");
        }

        activity.errorText.setText(errMsg);
    }

    @Override
    public void onPayChannelResultSuccess(LoadResult loadResult) {
        PayChannelResult payChannelResult = (PayChannelResult) loadResult;
        // The full result is kept as the page's orderInfo.
        activity.orderInfo = payChannelResult;
        activity.ticketAmount = payChannelResult.getTicketAmount();
        activity.ticketCode = payChannelResult.getTicketCode();
        // The coupon that the service proposes starts as the selection.
        activity.selectedTicketAmount = activity.ticketAmount;
        activity.selectedTicketCode = activity.ticketCode;
        activity.isSignedFreePay = payChannelResult.isSignedFreePay();
        activity.freePaySwitchOpen = payChannelResult.isFreePaySwitchOpen();
        activity.discountRules = payChannelResult.getDiscountRules();
        boolean isVisitor = payChannelResult.isVisitor();
        AccountConfig.getInstance(activity.activity).setVisitor(isVisitor);
        // The page gets its channel list through copyChannels rather than the result's list
        // itself.
        activity.emptyList = OnlinePaymentPage.copyChannels(payChannelResult.getChannels());
        // Free pay is forced off when pay type 2 lacks account support, or when pay type 1 has an
        // order that forbids it (a visitor's).
        if (SdkManager.getGameType(activity.activity, activity.packageName) == 2) {
            if (!AccountConfig.getInstance(activity.activity).isFreePaySupported()) {
                activity.isSignedFreePay = false;
                activity.freePaySwitchOpen = false;
            }
        }
        if (SdkManager.getGameType(activity.activity, activity.packageName) == 1 && activity.payOrder.getTestMode()) {
            activity.isSignedFreePay = false;
            activity.freePaySwitchOpen = false;
        }
        // Rendering comes after the free-pay overrides, so it sees the adjusted flags; the
        // password dialog step runs last.
        activity.renderPayInfo(payChannelResult);
        OnlinePaymentPage.showPasswordDialog(activity);
    }
}
