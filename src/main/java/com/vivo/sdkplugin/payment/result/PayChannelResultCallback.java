package com.vivo.sdkplugin.payment.result;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.vivo.sdkplugin.payment.PayChannelCallback;
import com.vivo.sdkplugin.payment.data.PayChannelResult;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceHelper;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestError;

/**
 * Fills OnlinePaymentPage from the pay-channel response, or shows its retry state when the request
 * fails.
 */
final class PayChannelResultCallback implements PayChannelCallback {

    final OnlinePaymentPage activity;

    PayChannelResultCallback(OnlinePaymentPage activity) {
        this.activity = activity;
    }

    @Override
    public void onPayChannelResultFailed(RequestError requestError) {
        Logger.debug("OnlinePaymentActivity", "onPayChannelResultFailed, error.getErrorCode() = " + requestError.getErrorType());

        // Server code 406 ends the page with the server's message instead of offering a retry.
        if (requestError.getServerCode() == 406) {
            Toast.makeText(activity.hostActivity, requestError.getServerMessage(), Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }

        activity.channelRetryLayout.setVisibility(View.VISIBLE);
        activity.loadingLayout.setVisibility(View.GONE);

        String errMsg = requestError.getServerMessage();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = ResourceHelper.getString("vivo_pay_loading_failed");
        }

        activity.errorText.setText(errMsg);
    }

    @Override
    public void onPayChannelResultSuccess(LoadResult loadResult) {
        PayChannelResult payChannelResult = (PayChannelResult) loadResult;
        activity.orderInfo = payChannelResult;
        activity.ticketAmount = payChannelResult.getTicketAmount();
        activity.ticketCode = payChannelResult.getTicketCode();
        // The initial ticket values are kept apart from the current selection, which can change
        // later.
        activity.initialTicketAmount = activity.ticketAmount;
        activity.selectedTicketCode = activity.ticketCode;
        activity.isSignedFreePay = payChannelResult.isSignedFreePay();
        activity.freePaySwitchOpen = payChannelResult.isFreePaySwitchOpen();
        activity.discountRules = payChannelResult.getDiscountRules();
        boolean isVisitor = payChannelResult.isVisitor();
        AccountConfig.getInstance(activity.hostActivity).setVisitor(isVisitor);
        activity.emptyList = OnlinePaymentPage.checkEmptyList(payChannelResult.getChannelList());
        // Free pay is forced off when pay type 2 lacks account support, or when pay type 1 has an
        // order that forbids it. refreshFreePayState runs only for type 2, and before the type 1
        // check.
        if (SdkManager.getPayType(activity.hostActivity, activity.callerId) == 2) {
            if (!AccountConfig.getInstance(activity.hostActivity).isFreePaySupported()) {
                activity.isSignedFreePay = false;
                activity.freePaySwitchOpen = false;
            }
            activity.refreshFreePayState();
        }
        if (SdkManager.getPayType(activity.hostActivity, activity.callerId) == 1 && activity.payOrder.isFreePayForbidden()) {
            activity.isSignedFreePay = false;
            activity.freePaySwitchOpen = false;
        }
        activity.showPayChannels(payChannelResult);
    }
}
