/*
 * Opens one red packet by POSTing its id and reports the server's description string, not a parsed
 * object, as the result. parseObject returns null for every response. The outcome is decided in
 * interceptResponse by code 100 versus anything else.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketOpenRequest extends ApiRequest {
    public RedPacketOpenRequest(AppCompatActivity activity, String redPacketId, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/operation/getRedPacket";
        Map<String, String> params = new HashMap<>();
        params.put("redPacketId", redPacketId);
        requestPost(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        return null;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object result) {
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object result) {
        // With a callback set, code 100 passes desc to onResult and other codes pass it to
        // onFailure, both returning true. With no callback, every code returns false.
        if (code != 100) {
            if (this.callback != null) {
                this.callback.onFailure(desc);
                return true;
            }
        } else {
            if (this.callback != null) {
                this.callback.onResult((Object) desc);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if (this.callback != null) {
            this.callback.onFailure(errorMsg);
        }
        return true;
    }
}
