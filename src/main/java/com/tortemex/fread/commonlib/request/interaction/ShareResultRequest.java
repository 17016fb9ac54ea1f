/*
 * Reports a completed share to the server by posting its title, content and share URL. It passes a
 * null callback, and none of its overrides does anything. Nothing is parsed, success is ignored,
 * and both interceptResponse and shouldIgnoreError return false, so no result reaches the caller.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向后台上报分享结果
 */
public class ShareResultRequest extends ApiRequest {

    public ShareResultRequest(AppCompatActivity activity, String title, String content, String shareUrl) {
        super(activity, null);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/shareResult";
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        params.put("shareUrl", shareUrl);
        // Null is passed as the third argument, as in the verification-code request.
        requestPost(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        return null;
    }

    @Override
    public void onDialogCancel() {
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public boolean interceptResponse(int code, String errorMsg, Object result) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        return false;
    }
}
