/*
 * Builds and sends a login POST for one login type, then routes the server's outcome to a
 * LoginListener. The constructor gathers the form fields, encodes a non-empty password and fires
 * the request at once, so constructing the object is what starts the call. parseObject saves the
 * session id from the response before turning the response into a LoginResult. interceptResponse
 * splits outcomes three ways: success, code 114, and every other code.
 */
package com.tortemex.fread.commonlib.account;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.util.Base64Utils;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.LoginResult;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SessionHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class LoginRequest extends ApiRequest {

    /**
     * Kept here because the base class is given a null callback, so every outcome in this class is
     * reported through this listener. Each use checks it for null.
     */
    private LoginListener listener;

    public LoginRequest(AppCompatActivity activity, int bustype, String username, String password, String authcode,
                        String uid, String openid, String nickName, String iconUrl, LoginListener listener) {
        super(activity, null);
        this.listener = listener;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/loginFy";
        Map<String, String> params = new HashMap<>();

        // A null or empty password skips encoding and goes into the map as is. Otherwise a fixed
        // suffix is appended and the bytes are Base64 encoded. On UnsupportedEncodingException the
        // reassignment never happens, so the unencoded password is sent.
        if (!TextUtils.isEmpty(password)) {
            try {
                String pwdStr = password + "ifeng";
                password = new String(Base64Utils.encode(pwdStr.getBytes()), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.put("logintype", bustype + "");
        params.put("username", username);
        params.put("pwd", password);
        params.put("authcode", authcode);
        params.put("uid", uid);
        params.put("openid", openid);
        params.put("nickname", nickName);
        params.put("iconurl", iconUrl);
        String wechatId = FYBrowserHelper.getMobileModel();
        params.put("wechatAppId", wechatId);
        // Login type 3 reads the gender from wx_sex_key and every other type reads it from
        // sex_key, both defaulting to 0. For example, type 3 with 2 stored under wx_sex_key sends
        // sex=2.
        int sex = bustype == 3 ?
                PreferenceUtils.getInt2("wx_sex_key", 0) :
                PreferenceUtils.getInt2("sex_key", 0);
        params.put("sex", sex + "");
        requestPost(url, params, FrameworkApp.context.getString(R.string.fy_logining_ing));
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        // Runs before parsing, so the session id is saved even if the LoginResult conversion then
        // throws.
        SessionHelper.saveSidFrom(response);
        // For any non-null response the instrumented toString wrapper is the branch taken.
        String jsonString = response instanceof JSONObject ? JSONObjectInstrumentation.toString(response) : response.toString();
        return JsonUtils.parseObject(jsonString, LoginResult.class);
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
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
            // Codes other than success and 114 go to onFailureMessage when CommonUtils.isOffline()
            // is true, and to onFailure otherwise.
            if (CommonUtils.isOffline() && this.listener != null) {
                this.listener.onFailureMessage(desc);
            } else if (this.listener != null) {
                this.listener.onFailure(desc);
            }
        }
        // Returns true for every code, after at most one listener call.
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if (listener != null) {
            // Errors reported here always go to onFailure, never to onFailureMessage, whatever the
            // offline state.
            listener.onFailure(errorMsg);
        }
        return true;
    }

}
