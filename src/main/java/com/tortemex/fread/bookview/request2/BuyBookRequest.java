/*
 * Buys a whole book by POST, given its id, and reports to the ResultCallback with null on success
 * or the error message on failure. The constructor sends the request with a payment message from
 * string resources, and nothing is parsed from the reply.
 */
package com.tortemex.fread.bookview.request2;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买全本
 */

public class BuyBookRequest extends ApiRequest {

    @Override
    public void getHeaders() {

    }

    @Override
    public boolean shouldIgnoreError(String erroMsg) {
        callback.onResult(erroMsg);
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    public BuyBookRequest(String bookId, AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String baseUrl = FYBrowserHelper.getApiBaseUrl();
        String url = baseUrl + "/api/read/buyBook";
        Map<String, String> params = new HashMap();
        params.put("bookId", bookId);
        String message = FrameworkApp.application.getString(R.string.fy_book_pay);
        requestPost(url, params, message);
    }

    @Override
    public void onSuccess(Object result) {
        // A null result is the success signal, so callers get no parsed body.
        callback.onResult((Object) null);
    }

    @Override
    public boolean interceptResponse(int responseCode, String erroMsg, Object entry) {
        // Returns false for every code, so no response is handled here.
        return false;
    }
}
