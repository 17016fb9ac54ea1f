/*
 * Loads title items for the given classify ids by GET in silent mode and passes the raw JSONArray
 * to the callback. It follows BookStoreTitleRequest with one extra query field.
 */
package com.tortemex.fread.bookstore.remote;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyTitleRequest extends ApiRequest {
    public ClassifyTitleRequest(AppCompatActivity activity, String classifyIds, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/classify/titleItems";
        Map<String, String> params = new HashMap<String, String>();
        // The ids go out as one string under "classfyIDs"; the class does not split or check them.
        params.put("classfyIDs", classifyIds);
        setSilentMode(true);
        requestGet(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        // Object replies yield null.
        return null;
    }

    @Override
    public Object parseArray(JSONArray array) throws JSONException {
        // The unparsed JSONArray is returned, so the callback has to read it with org.json.
        return array;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object data) {
        if (null != callback) {
            callback.onResult(data);
        }
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object data) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if(null != callback)
            callback.onResult(errorMessage);
        // Returns false after passing the message to the callback.
        return false;
    }
}
