/*
 * Tells the server to cancel an order by posting its out_trade_no. It runs without an activity or
 * callback, passing null for both to super. Every override is empty or returns a constant: nothing
 * is parsed, and interceptResponse and shouldIgnoreError return true for any input.
 */
package com.tortemex.fread.commonlib.request.pay;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知后台取消支付宝订单
 */
public class CancelAliPayRequest extends ApiRequest {
    public CancelAliPayRequest(String out_trade_no) {
        super(null, null);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/cancelALiPayInfo";
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", out_trade_no);
        // The request is sent from the constructor with an empty string as the third argument, so
        // creating the object is the whole call.
        requestPost(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        return null;
    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onSuccess(Object result) {

    }

    @Override
    public boolean interceptResponse(int code, String errorMsg, Object result) {
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        return true;
    }
}
