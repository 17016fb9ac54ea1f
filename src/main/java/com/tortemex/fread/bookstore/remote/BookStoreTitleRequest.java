/*
 * Loads the book store title items with a GET that has no parameters, in silent mode, and gives
 * the raw JSONArray to the callback without mapping it to beans.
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

public class BookStoreTitleRequest extends ApiRequest {
    public BookStoreTitleRequest(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/bookStore/titleItems";
        Map<String, String> params = new HashMap<String, String>();
        // Silent mode is set before requestGet, so it already applies when the request starts.
        setSilentMode(true);
        // params is empty, so no query fields are added.
        requestGet(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        // An object reply parses to null; data comes only from array replies.
        return null;
    }

    @Override
    public Object parseArray(JSONArray array) throws JSONException {
        // The array is returned as is, so the callback receives an org.json JSONArray.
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
        // Returns false, unlike most of the requests here, after passing the message to the
        // callback.
        return false;
    }
}
