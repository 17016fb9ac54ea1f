/*
 * Sends a password change POST with the old and new passwords, each encoded the same way as at
 * login: a fixed suffix is appended, then the bytes are Base64 encoded. The request goes out from
 * the constructor and parseObject yields no object. Results and errors are reported to the
 * ResultCallback handed to the base class.
 */
package com.tortemex.fread.commonlib.account;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.Base64Utils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordRequest extends ApiRequest {

    public ModifyPasswordRequest(AppCompatActivity activity, String oldpwd, String newpwd, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/modifyPwd";
        Map<String, String> params = new HashMap<>();
        // Null or empty passwords are sent unencoded. The two encodings are independent, so an
        // empty old password with a non-empty new one sends only the new one encoded. If
        // UnsupportedEncodingException occurs, that value keeps its plain form.
        if (!TextUtils.isEmpty(oldpwd)) {
            try {
                String password = oldpwd + "ifeng";
                oldpwd = new String(Base64Utils.encode(password.getBytes()), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.put("oldPwd", oldpwd);
        if (!TextUtils.isEmpty(newpwd)) {
            try {
                String password = newpwd + "ifeng";
                newpwd = new String(Base64Utils.encode(password.getBytes()), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.put("newPwd", newpwd);
        requestPost(url, params, FrameworkApp.context.getString(R.string.fy_replase_passwording));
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
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object result) {

        // Returns false for every code, without calling the callback.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if (callback != null) {
            callback.onFailure(errorMsg);
        }
        // Reports the error to the callback, then returns false, unlike the login request, which
        // returns true here.
        return false;
    }
}
