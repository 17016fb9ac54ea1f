/*
 * Fetches the advertising switch setting by POST with no parameters and hands either a parsed
 * AdSwichInfo or an error string to the ResultCallback. The request is sent from the constructor,
 * so building an instance starts it.
 */
package com.tortemex.fread.bookview.request2;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdSwitchRequest extends ApiRequest {
    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object entry) {
        callback.onResult(entry);
    }

    @Override
    public boolean interceptResponse(int responseCode, String erroMsg, Object entry) {
        // Any code other than 100 sends the error message to the callback, and code 100 sends the
        // parsed entry. Both return true; false is returned only when there is no callback.
        if (responseCode != 100) {
            if (callback != null) {
                callback.onResult(erroMsg);
                return true;
            }
        } else if (callback != null) {
            callback.onResult(entry);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String erroMsg) {
        callback.onResult(erroMsg);
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        try {
            // Any exception while checking or building the model yields null instead of
            // propagating.
            SystemLineUtils.isValid(jsonObject);
            return new AdSwichInfo(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    public AdSwitchRequest(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String baseUrl = FYBrowserHelper.getApiBaseUrl();
        String url = baseUrl + "/api/ad/switch";
        Map<String, String> params = new HashMap();
        String message = "";
        requestPost(url, params, message);
    }
}
