/*
 * Runs an Alipay app payment for one order and reports the outcome to a ResultListener. pay()
 * calls PayTask.payV2 on a new worker thread, adds the caller's requestUrl and out_trade_no to the
 * returned map, and posts the map to messageHandler. On status "9000" the handler builds a result
 * URL and calls onResult; on any other status it calls onResultDetail and creates a
 * CancelAliPayRequest for the order.
 */
package com.tortemex.fread.usercenter.helper2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.melrevia.common.util.ToastUtils;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.c.ResultListener;
import com.tortemex.fread.commonlib.request.pay.CancelAliPayRequest;

import java.util.Map;

import org.json.JSONObject;

public class AlipayPayHelper {

    private ResultListener payCallback;
    private Activity activity;

    public AlipayPayHelper(Activity activity, ResultListener payCallback) {
        this.payCallback = payCallback;
        this.activity = activity;
    }

    /**
     * Created while the helper is constructed, so it binds to the Looper of the constructing
     * thread. That thread must have a Looper, and every listener callback runs on it.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> resultMaps = (Map<String, String>) msg.obj;
            String resultStatus = "";
            String result = "";
            String memo = "";
            String requestUrl = "";
            String out_trade_no = "";

            // Copies the five known keys into locals and turns null values into empty strings.
            // Other keys are ignored, and a missing key leaves its local empty.
            for (String key : resultMaps.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    if (resultMaps.get(key) == null){
                        resultStatus = "";
                    } else {
                        resultStatus = resultMaps.get(key);
                    }
                } else if(TextUtils.equals(key, "result")) {
                    if (resultMaps.get(key) == null){
                        result = "";
                    } else {
                        result = resultMaps.get(key);
                    }
                }else if (TextUtils.equals(key, "memo")) {
                    if (resultMaps.get(key) == null){
                        memo = "";
                    } else {
                        memo = resultMaps.get(key);
                    }
                }else if (TextUtils.equals(key,"requestUrl")){
                    if (resultMaps.get(key) ==null){
                        requestUrl = "";
                    } else {
                        requestUrl = resultMaps.get(key);
                    }
                }else if (TextUtils.equals(key,"out_trade_no")) {
                    if (resultMaps.get(key) ==null){
                        out_trade_no = "";
                    } else {
                        out_trade_no = resultMaps.get(key);
                    }
                }
            }

            // Only the exact string "9000" counts as success; any other value, including an empty
            // one, takes the failure branch.
            if (resultStatus != null && resultStatus.equals("9000")){
                try {
                    String tradeNo = "";
                    String outTradeNo = "";
                    JSONObject object = new JSONObject(result);
                    JSONObject tradeInfoObj = object.optJSONObject("alipay_trade_app_pay_response");
                    tradeNo = tradeInfoObj.optString("trade_no");
                    outTradeNo = tradeInfoObj.optString("out_trade_no");
                    // Picks the separator from what the URL already has: "/p" becomes
                    // "/p?trade_no=T&out_trade_no=O&refresh=true", while "/p?a=1" becomes
                    // "/p?a=1&trade_no=T&out_trade_no=O&refresh=true".
                    if (!requestUrl.contains("?")) {
                        requestUrl = requestUrl + "?" ;
                    } else {
                        requestUrl = requestUrl + "&";
                    }
                    requestUrl = requestUrl + "trade_no=" + tradeNo + "&out_trade_no=" + outTradeNo + "&refresh=true";
                    //通知回调支付成功
                    if (payCallback != null) {
                        // The first argument is the order number given to pay(), while the URL
                        // carries the trade_no and out_trade_no parsed from Alipay's JSON.
                        payCallback.onResult(out_trade_no, requestUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //通知回调支付未成功
                if (payCallback != null) {
                    payCallback.onResultDetail(out_trade_no, resultStatus, memo);
                }
                //通知服务端支付宝支付订单
                new CancelAliPayRequest(out_trade_no);
            }
        }
    };

    public void pay(final PayInfoData.PayInfoNew payInfo){
        try {

            // payV2 blocks until the Alipay flow returns, so it runs off the caller's thread and
            // the map goes back through messageHandler.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> payResultMap = alipay.payV2(payInfo.getOrderInfo(), true);
                    payResultMap.put("requestUrl",payInfo.getRequestUrl());
                    payResultMap.put("out_trade_no",payInfo.getOut_trade_no());

                    Message msg = new Message();
                    msg.obj = payResultMap;
                    messageHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception e) {
            ToastUtils.showTextToast("支付失败");
        }
    }
}
