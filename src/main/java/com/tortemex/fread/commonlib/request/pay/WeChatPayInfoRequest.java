/*
 * Fetches payment details for a given price and wraps the whole response in a PayInfo. As in the
 * Alipay request, the constructor gives super a null callback and then assigns the callback field.
 * The callback receives either the PayInfo or the error text. interceptResponse never intercepts,
 * and shouldIgnoreError returns true after reporting.
 */
package com.tortemex.fread.commonlib.request.pay;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.PayInfo;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付信息
 */
public class WeChatPayInfoRequest extends ApiRequest {
    public WeChatPayInfoRequest(AppCompatActivity activity, final String price, ResultCallback resultCallback) {
        super(activity, null);
        // Set before requestPost, so responses can reach the callback.
        this.callback = resultCallback;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/getWeChatPayInfo";
        Map<String, String> params = new HashMap<>();
        params.put("price", price);
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_obtaining_order_information));
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        // The full response object goes to the PayInfo constructor; no field is checked here.
        PayInfo payInfo = new PayInfo(object);
        return payInfo;
    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean interceptResponse(int code, String errorMsg, Object result) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if (callback != null) {
            callback.onResult(errorMessage);
        }
        return true;
    }
}
