/*
 * Sends a third-party login POST carrying a username plus a second value under the sid key, and
 * reports to a LoginListener. It routes outcomes the same way as LoginRequest but without the
 * offline split: the success code goes to onResult, code 114 asks for verification, and everything
 * else goes to onFailure.
 */
package com.tortemex.fread.commonlib.account;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录
 */
public class ThirdPartyLoginRequest extends ApiRequest {
    /**
     * The base class gets a null callback, so this listener is the only receiver of outcomes; each
     * use checks it for null.
     */
    private LoginListener listener;

    public ThirdPartyLoginRequest(AppCompatActivity activity, String username, String sourceUserName,
                                  LoginListener loginListener) {
        super(activity, null);
        this.listener = loginListener;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/thirdLogin";
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        // The sourceUserName argument is what goes out under the sid key.
        params.put("sid", sourceUserName);
        requestPost(url, params, FrameworkApp.context.getString(R.string.fy_logining_ing));
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        // Nothing is parsed from the body; null is returned for every response.
        return null;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object result) {
        if (this.listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object result) {
        if (code == this.successCode) {
            //登录成功
            if (this.listener != null) {
                listener.onResult(result);
            }
        } else if (code == 114) {
            //需要验证
            if (this.listener != null) {
                this.listener.onVerifyRequired(desc);
            }
        } else {
            if (this.listener != null) {
                this.listener.onFailure(desc);
            }
        }
        // Returns true for every code. Unlike LoginRequest, shouldIgnoreError here returns false
        // after reporting the error.
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
        return false;
    }
}
