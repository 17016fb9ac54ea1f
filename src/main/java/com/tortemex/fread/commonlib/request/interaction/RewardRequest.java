/*
 * Sends a reward for a book, choosing one reward option by id, and reports success or failure to
 * the callback. Unlike the other interaction requests, it uses GET, with bookId and rewardId as
 * parameters. The body is not parsed, and any code other than 100 is turned into onFailure.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.android.common.R;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞赏
 */
public class RewardRequest extends ApiRequest {
    public RewardRequest(AppCompatActivity activity, String bookId, String rewardId, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/bookstore/reward";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("rewardId", rewardId);
        // The loading text is the localized paying string with an ellipsis appended.
        requestGet(url, params, FrameworkApp.context.getString(R.string.fy_being_paid) + "...");
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        // Returns null for every response; nothing in the body is read.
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
        // Code 100, or a failure with no callback, returns false.
        if (code != 100 && this.callback != null) {
            this.callback.onFailure(desc);
            return true;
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
