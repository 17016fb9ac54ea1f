/*
 * Asks the server to send a login verification code to a phone number, using a GET that carries
 * the number and the app user agent string. Nothing is parsed from the response, so onSuccess
 * hands null to the callback. Error text goes to the callback and is also shown as an error toast.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.ToastUtils;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录 获取验证码
 */
public class AuthCodeRequest extends ApiRequest {

    public AuthCodeRequest(AppCompatActivity activity, String phoneNum, ResultCallback resultCallback) {
        super(activity, resultCallback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/fread/user/msgAuthCode";
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("v", FYBrowserHelper.getAppUserAgent());
        // Null is passed as the third argument, unlike the comment requests, which pass a resource
        // string.
        requestGet(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        // Always null, so a successful call reports null rather than response data.
        return null;
    }

    @Override
    public void onDialogCancel() {
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean interceptResponse(int code, String errorMsg, Object result) {
        // Never intercepts; every code is left to the base class.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if (callback != null) {
            callback.onResult(errorMessage);
        }
        // The toast is shown whether or not a callback is set.
        ToastUtils.showError(errorMessage);
        return true;
    }
}
