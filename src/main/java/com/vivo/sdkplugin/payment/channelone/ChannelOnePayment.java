package com.vivo.sdkplugin.payment.channelone;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.vivo.sdkplugin.payment.BasePayment;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.model.PayResult;
import com.vivo.sdkplugin.payment.parser.RechargeInitParser;
import com.vivo.sdkplugin.payment.result.SinglePaymentActivity;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;

/**
 * Channel 1: pays the order with Alipay, with the init param that the billing service gives. When
 * Alipay says paid the page is told (it then asks the service for the result); a cancelled or
 * failed payment leaves its status, and closes a single checkout that paid straight through here.
 */
public final class ChannelOnePayment extends BasePayment {
    private SinglePaymentActivity callback;

    public ChannelOnePayment(Activity activity, OrderInfo orderInfo) {
        super(activity, orderInfo, new RechargeInitParser(activity), 1);
    }

    public void setCallback(SinglePaymentActivity callback) {
        this.callback = callback;
    }

    @Override
    protected void onOrderLoaded(LoadResult result) {
        PayResult order = (PayResult) result;
        String initParam = (String) order.getData();
        // A nonzero error code or an empty init param ends the payment here with the service's
        // message, and Alipay is never started.
        if (order.getErrorCode() != 0 || TextUtils.isEmpty(initParam)) {
            returnError(order.getErrorMsg());
            return;
        }
        new AlipayTask(this).execute(initParam);
    }

    void onAlipayResult(String status) {
        Logger.info("ChannelOnePayment", "alipay resultStatus = " + status);
        // In Alipay's result statuses, 9000 means paid and 6001 means cancelled by the user. Any
        // other status, including null, is stored as failed (-401).
        if ("9000".equals(status)) {
            notifyLoaded();
            return;
        }
        PayManager.getInstance(activity).setStatus("6001".equals(status) ? -400 : -401);
        if (callback != null) {
            callback.onPayCancelled();
        }
    }

    /**
     * Alipay's pay blocks until its flow ends, so it runs off the main thread.
     */
    static final class AlipayTask extends AsyncTask<String, Void, String> {
        /**
         * The task holds the payment, and through it the activity, until Alipay returns.
         */
        private final ChannelOnePayment payment;

        AlipayTask(ChannelOnePayment payment) {
            this.payment = payment;
        }

        @Override
        protected String doInBackground(String... initParam) {
            return new PayResult(new PayTask(payment.activity).pay(initParam[0], true)).getResultStatus();
        }

        @Override
        protected void onPostExecute(String status) {
            // This runs on the main thread, after Alipay's blocking pay has returned.
            payment.onAlipayResult(status);
        }
    }
}
