/*
 * Drives one payment request for a client package. startPayment picks an endpoint from the game
 * type, the pay channel and whether the order is confirmed, fills a parameter map, shows a modal
 * loading dialog and sends the request with this object as the callback. onSuccess copies the
 * recharge figures from the response into the order, stores the order in PayManager under the
 * package name and hands off to the subclass through onOrderLoaded. onFailure shows a toast and
 * reports code -6 through PayManager. pkgName is set only by startPayment, so the callbacks,
 * notifyLoaded and returnError rely on startPayment having run first.
 */
package com.vivo.sdkplugin.payment;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.evmerel.payment.util.Vw;
import com.vivo.sdkplugin.payment.model.GameNoticeResponse;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.sdkplugin.payment.util.SignUtils;
import com.vivo.unionsdk.AppUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.request.ResponseParser;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.util.HashMap;

/**
 * Subclasses supply onOrderLoaded, which receives either the parsed response or null on the
 * channel 6 path that skips the request.
 */
public abstract class BasePayment implements RequestCallback
{
    public Activity activity;
    protected OrderInfo orderInfo;
    /**
     * Parser handed to RequestManager; onSuccess casts its result to GameNoticeResponse, so it
     * must produce that type.
     */
    protected ResponseParser requestOptions;
    /**
     * Created anew each time startPayment sends a request; it stays null on the channel 6 path.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Selects the URL and the card fields: 3, 4 or 5 (card) and 6 (no request) get their own
     * handling.
     */
    protected int payChannel;
    /**
     * Key into PayManager's per-package maps; null until startPayment sets it.
     */
    protected String pkgName;

    public BasePayment(Activity activity, OrderInfo orderinfo, ResponseParser entityrequestoptions, int channel)
    {
        this.activity = activity;
        orderInfo = orderinfo;
        requestOptions = entityrequestoptions;
        payChannel = channel;
    }

    /**
     * Dismisses only while the activity is not finishing and a dialog exists, so a callback
     * arriving after the activity closes leaves the dialog alone.
     */
    private void dismissLoadingDialog()
    {
        if (Build.VERSION.SDK_INT >= 17) {
            if (!activity.isFinishing() && loadingDialog != null)
                loadingDialog.dismiss();
        }
        else if (!activity.isFinishing() && loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * PayManager posts onLoaded for every DataLoadListener registered under pkgName to the main
     * thread.
     */
    public final void notifyLoaded()
    {
        PayManager paymentmanager = PayManager.getInstance(activity);
        paymentmanager.notifyLoadListeners(pkgName);
    }

    /**
     * Falls back to the localized loading-failed text when the server sent no message, then
     * reports the system-error text with code -6 to PayManager for pkgName.
     */
    @Override
    public final void onFailure(RequestError error)
    {
        Logger.info("Payment", "onDataLoadFailed");
        boolean flag;
        String msg;
        dismissLoadingDialog();
        flag = TextUtils.isEmpty(msg = error.getServerMessage());
        if (flag)
            msg = ResourceUtils.getString("vivo_pay_loading_failed");
        // Duration 0 is Toast.LENGTH_SHORT.
        android.widget.Toast.makeText(activity, msg, 0).show();
        returnError(ResourceUtils.getString("vivo_pay_sys_error"));
    }

    @Override
    public final void onSuccess(LoadResult loadresult)
    {
        Logger.info("Payment", "onDataLoadSucceeded");
        dismissLoadingDialog();
        // The cast assumes requestOptions parses into GameNoticeResponse; any other LoadResult
        // type throws ClassCastException here.
        GameNoticeResponse gamenoticeresponse = (GameNoticeResponse)loadresult;
        orderInfo.setRechargeAmount(gamenoticeresponse.getRechargeAmount());
        orderInfo.setRechargeNumber(gamenoticeresponse.getRechargeNumber());
        PayManager paymentmanager = PayManager.getInstance(activity);
        // Stored before onOrderLoaded so later lookups by package name find the order; without it
        // dispatchPaymentResult returns early and no result listener fires.
        paymentmanager.putOrderInfo(pkgName, orderInfo);
        StringBuilder sb = (new StringBuilder()).append("onDataLoadSucceeded, rechargeNumber = ").append(gamenoticeresponse.getRechargeNumber());
        sb.append(" rechargeAmount = ").append(orderInfo.getRechargeAmount());
        Logger.info("Payment", sb.toString());
        onOrderLoaded(loadresult);
    }

    /**
     * URL choice, traced: game type 0 on channel 3 goes to SINGLE_CHANNEL_3_PAY_URL; game type 1
     * with a confirmed order on channel 4 goes to CONFIRM_CARD_PAY_URL with a newly built pay map;
     * an unconfirmed order on channel 6 for a non-zero game type sends nothing and calls
     * onOrderLoaded(null).
     */
    public final void startPayment(String s)
    {
        pkgName = s;
        // Built on every path; the confirmed branch throws it away and replaces it with
        // PaymentUtils.buildPayParams.
        HashMap hashmap = buildRequestParams();
        String url = null;
        String payUrl;
        if (SdkManager.getGameType(activity, pkgName) == 0) {
            if (payChannel == 3)
                url = Constants.SINGLE_CHANNEL_3_PAY_URL;
            else if ((payChannel == 4) || (payChannel == 5))
                url = Constants.SINGLE_CARD_PAY_URL;
            else
                url = Constants.SINGLE_PAY_URL;

        }
        else if (orderInfo.getConfirmed()) {
            if ((payChannel == 4) || (payChannel == 5))
                url = Constants.CONFIRM_CARD_PAY_URL;
            else
                url = Constants.CONFIRM_PAY_URL;
            hashmap = PaymentUtils.buildPayParams(activity, orderInfo, payChannel, pkgName);
            if ((payChannel == 4) || (payChannel == 5)) {
                // selectAmount is sent only when non-empty, while the other card fields are put
                // even when null.
                if (!TextUtils.isEmpty(orderInfo.getSelectAmount()))
                    hashmap.put("selectAmount", orderInfo.getSelectAmount());
                hashmap.put("cardNumber", orderInfo.getCardNumber());
                hashmap.put("cardPasswd", orderInfo.getCardPasswd());
                hashmap.put("cardType", orderInfo.getCardType());
            } else {
                hashmap.put("payType", String.valueOf(orderInfo.getPayType()));
                hashmap.put("rechargeAmount", orderInfo.getRechargeAmount());
            }
            String origin;
            if (AppUtils.isOversea(activity))
                origin = "1";
            else
                origin = "0";
            hashmap.put("origin", origin);
            // Order matters: signParams and then Vw.signUrl receive the map as it stands, so
            // anything added after these lines is not in what they see, and xid is computed with
            // yid already present.
            hashmap.put("yid", SignUtils.signParams(hashmap, orderInfo.getYid()));
            hashmap.put("xid", Vw.signUrl(url, hashmap));
        }  else if ((payChannel == 4) || (payChannel == 5))
            url = Constants.CARD_PAY_URL;
        else if (payChannel == 6) {
            // No dialog and no server call here; the subclass receives null.
            onOrderLoaded(null);
            return;
        } else
            url = Constants.PAY_URL;

        // The user cannot cancel the dialog; only onSuccess or onFailure dismiss it.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(ResourceUtils.getString("vivo_payment_loading_text"));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        payUrl = url;
        StringBuilder stringbuilder = (new StringBuilder()).append("pay, url = ").append(payUrl);
        Logger.info("Payment", stringbuilder.toString());
        // This object receives onSuccess or onFailure for the request.
        RequestManager.addEntityRequest(activity, 1, payUrl, hashmap, this, requestOptions);
    }

    /**
     * Card fields use two key schemes. Game types 1 and 2 send selectAmount, cardNumber,
     * cardPasswd and cardType; type 0 sends cardAmt, cardNo, cardPwd and frpid. Other types send
     * no card fields. For example, type 0 on channel 5 puts the selected amount under cardAmt.
     * Non-zero game types also get the appId, ticket, recharge, payType and discount fields, and
     * transNo goes out a second time as orderNumber.
     */
    protected final HashMap buildRequestParams()
    {
        HashMap hashmap = PaymentUtils.buildConfigParams(activity, pkgName);
        if ((payChannel == 4) || (payChannel == 5))
            if ((SdkManager.getGameType(activity, pkgName) == 1) || (SdkManager.getGameType(activity, pkgName) == 2)) {
                hashmap.put("selectAmount", orderInfo.getSelectAmount());
                hashmap.put("cardNumber", orderInfo.getCardNumber());
                hashmap.put("cardPasswd", orderInfo.getCardPasswd());
                hashmap.put("cardType", orderInfo.getCardType());
            } else if (SdkManager.getGameType(activity, pkgName) == 0) {
                hashmap.put("cardAmt", orderInfo.getSelectAmount());
                hashmap.put("cardNo", orderInfo.getCardNumber());
                hashmap.put("cardPwd", orderInfo.getCardPasswd());
                hashmap.put("frpid", orderInfo.getCardType());
            }
        hashmap.put("payTypeFront", orderInfo.getPayTypeFront());
        // The channel goes out as a decimal string, e.g. channel 4 becomes "4".
        hashmap.put("orderFrom", String.valueOf(payChannel));
        hashmap.put("signature", orderInfo.getSignature());
        hashmap.put("vivoOrder", orderInfo.getTransNo());
        hashmap.put("orderAmount", orderInfo.getOrderAmount());
        hashmap.put("uid", orderInfo.getUid());
        if (SdkManager.getGameType(activity, pkgName) != 0) {
            hashmap.put("appId", orderInfo.getAppId());
            hashmap.put("orderNumber", orderInfo.getTransNo());
            hashmap.put("payChannel", String.valueOf(payChannel));
            hashmap.put("ticketCode", orderInfo.getTicketCode());
            hashmap.put("ticketAmount", orderInfo.getTicketAmount());
            hashmap.put("ticketHasChanged", orderInfo.getTicketHasChanged());
            hashmap.put("rechargeAmount", orderInfo.getRechargeAmount());
            hashmap.put("payType", String.valueOf(orderInfo.getPayType()));
            hashmap.put("discount", String.valueOf(orderInfo.getDiscount()));
        }
        return hashmap;
    }

    /**
     * Called from onSuccess after the order is stored in PayManager, or from startPayment with
     * null on the channel 6 path, so implementations must handle null.
     */
    protected abstract void onOrderLoaded(LoadResult loadresult);

    /**
     * Always uses code -6, which returnPaymentResult turns into a failure callback that carries
     * this message.
     */
    protected final void returnError(String s)
    {
        PayManager.getInstance(activity).notifyPaymentResult(pkgName, -6, s);
    }
}
