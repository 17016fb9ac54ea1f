/*
 * Fetches the app's switch configuration with a parameterless POST and hands the callback an
 * AppConfigInfo built from the whole response. Codes other than 100 are turned into onFailure
 * calls by interceptResponse.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.AppConfigInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app开关配置信息
 */
public class AppConfigRequest extends ApiRequest {
    public AppConfigRequest(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/config";
        Map<String, String> params = new HashMap<>();
        requestPost(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        // Only code 100 with a non-null body builds an AppConfigInfo; every other case yields
        // null.
        if (responseCode == 100 && response != null) {
            return new AppConfigInfo(response);
        } else {
            return null;
        }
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
        // With a null callback, a failure code falls through to return false, the same as code
        // 100.
        if (code != 100 && this.callback != null) {
            this.callback.onFailure(desc);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        // Reports the error and returns true for every message.
        if (this.callback != null) {
            this.callback.onFailure(errorMsg);
        }
        return true;
    }
}
