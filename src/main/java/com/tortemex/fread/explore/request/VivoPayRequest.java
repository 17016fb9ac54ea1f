/*
 * Sends the POST that creates a vivo payment order and relays the result to a ResultCallback.
 * Building the object starts the request. The inherited ApiRequest then calls parseObject on the
 * response, and after that either onSuccess or shouldIgnoreError.
 */
package com.tortemex.fread.explore.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.explore.model.VivoPayModel;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoPayRequest extends ApiRequest {

    public VivoPayRequest(AppCompatActivity activity, String modelName, String bixinCount, String userCount, ResultCallback callback) {
        // The callback is set right after super(). requestPost runs only after that, so the
        // callback is in place when the request is sent.
        super(activity, null);
        // the callback field is inherited from ApiRequest
        this.callback = callback;
        String url = FYBrowserHelper.getApiBaseUrl()+"/api/user/getVivopayInfo";
        Map<String, String> params = new HashMap<>();
        params.put("type", modelName);
        params.put("money", bixinCount);
        // A null VIP id is sent as an empty string, so the parameter is always present.
        params.put("vipId", userCount == null ? "" : userCount);
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_obtaining_order_information));
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        // optString yields an empty string when "vivoPayOrder" is missing, and that empty string
        // is then handed to JsonUtils.
        String data = jsonObject.optString("vivoPayOrder");
        return JsonUtils.parseObject(data, VivoPayModel.class);
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object data) {
        // Returning false leaves every response code to the default handling.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String erreMsg) {
        // Each error is passed to the caller as onFailure. Returning true marks it handled, so the
        // caller can show the message itself.
        if(callback != null) {
            callback.onFailure(erreMsg);
        }
        return true;
    }

    @Override
    public void onSuccess(Object data) {
        if(callback != null) {
            callback.onSuccess(data);
        }
    }


    @Override
    public void getHeaders() {}
}
