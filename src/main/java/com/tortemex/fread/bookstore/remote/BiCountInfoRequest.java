/*
 * Sends a flow id to the BI count endpoint as a POST and discards the reply. reportFlowId builds a
 * callback whose two onResult overloads do nothing and passes it to the constructor, which starts
 * the request at once through requestPost.
 */
package com.tortemex.fread.bookstore.remote;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BiCountInfoRequest extends ApiRequest {

    public BiCountInfoRequest(AppCompatActivity activity, ResultCallback callback, String flowId) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/BICountInfoList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("flow_id", flowId);
        // The request starts inside the constructor, so creating the object is enough to send it;
        // the third argument is null here.
        requestPost(url, params, null);
    }

    public static void reportFlowId(AppCompatActivity activity, String flowId) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object o) {
            }

            @Override
            public void onResult(String error) {
            }
        };
        // The new instance is not stored, because the request was already issued while it was
        // being constructed.
        new BiCountInfoRequest(activity, callback, flowId);
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        // Any object reply parses to null, so no data is produced.
        return null;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public boolean interceptResponse(int code, String msg, Object data) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        // Error text goes to the callback's onResult(String), which is empty when the request came
        // from reportFlowId; returns true for every message.
        callback.onResult(errorMessage);
        return true;
    }

}
