/*
 * Fetches the payment details for an order, identified by type and id, and turns the payInfo
 * object of the response into a PayInfoData.PayInfoNew through JsonUtils. The class carries the
 * agent library's @Instrumented annotation, and payInfo is serialised through
 * JSONObjectInstrumentation.toString before parsing. The constructor gives super a null callback,
 * then assigns the callback field directly. Results and error text both reach the callback, so
 * callers get either a PayInfoNew (or null) or a String.
 */
package com.tortemex.fread.commonlib.request.pay;

import android.support.v7.app.AppCompatActivity;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付信息
 */
@Instrumented
public class AliPayInfoRequest extends ApiRequest {

    public AliPayInfoRequest(AppCompatActivity activity, String type, String id, ResultCallback resultCallback) {
        super(activity, null);
        // Assigned after super and before requestPost, so the callback is in place when the
        // request is sent.
        this.callback = resultCallback;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/getALiPayInfo";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", id);
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_obtaining_order_information));
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        // A null response, or one without a payInfo object, gives null, and onSuccess still passes
        // that null to the callback.
        if (object != null) {
            JSONObject jsonPayInfo = object.optJSONObject("payInfo");
            if (jsonPayInfo != null) {
                String jsonPayInefoStr;
                String jsonPayInefoStr2;
                if (jsonPayInfo instanceof JSONObject) {
                    jsonPayInefoStr2 = JSONObjectInstrumentation.toString((JSONObject) jsonPayInfo);
                } else {
                    jsonPayInefoStr2 = jsonPayInfo.toString();
                }
                jsonPayInefoStr = jsonPayInefoStr2;
                // JsonUtils maps the serialised text onto the PayInfoNew class.
                return JsonUtils.parseObject(jsonPayInefoStr, PayInfoData.PayInfoNew.class);
            }
        }
        return null;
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
        // Never intercepts, so every code goes to the base class handling.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if (callback != null) {
            callback.onResult(errorMessage);
        }
        // The error text reaches the callback, and true is returned.
        return true;
    }
}
