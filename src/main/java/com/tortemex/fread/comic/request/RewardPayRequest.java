/*
 * Pays a chosen reward for a comic, with a payment progress message while it runs. Unlike the
 * other requests here, it sends a GET instead of a POST. No body is parsed, and errors reach the
 * optional callback as strings.
 */
package com.tortemex.fread.comic.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardPayRequest extends ApiRequest {

    public RewardPayRequest(final AppCompatActivity activity, String comicId,
                            String rewardId, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/comic/bookstore/reward";
        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);
        params.put("rewardId", rewardId);

        // The progress text is the fy_being_paid string followed by "...".
        requestGet(url, params, FrameworkApp.application.getString(R.string.fy_being_paid) + "...");
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        // Returns false for every code without inspecting it.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String error) {
        if(callback != null){
            callback.onResult(error);
        }
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        // Always returns null; the result carries no reward data.
        return null;
    }
}
