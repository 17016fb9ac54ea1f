/*
 * Binds a phone number, or replaces one already bound, by POSTing the number and an SMS code.
 * interceptResponse routes the reply three ways. Code 181 asks a BindPhoneListener callback to
 * confirm a rebind. The success code reports the result, sets a flag keyed by the description and
 * clears the stored sid. Any other code goes to onFailure through shouldIgnoreError.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SessionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写手机号绑定与更换手机号绑定
 */
public class BindPhoneRequest extends ApiRequest {
    public BindPhoneRequest(AppCompatActivity activity, String cellPhoneStr, String verificationCode,
                            ResultCallback callback) {
        // Defaults to a first-time bind, which sends rebind=0.
        this(activity, cellPhoneStr, verificationCode, false, callback);
    }

    public BindPhoneRequest(AppCompatActivity activity, String cellPhoneStr, String verificationCode,
                            boolean isRebind, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/fread/user/bindPhoneNum";
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", cellPhoneStr);
        params.put("msgAuthCode", verificationCode);
        params.put("rebind", isRebind ? "1" : "0");
        requestPost(url, params, FrameworkApp.context.getString(R.string.fy_binding) + "...");
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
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
        // Code 181 with a plain ResultCallback is not handled here and falls through to the later
        // branches. It therefore ends up as onFailure unless it equals successCode.
        if (code == 181 && callback instanceof BindPhoneListener) {
            ((BindPhoneListener) callback).onRebindRequired(desc);
            return true;
        } else if (code == this.successCode) {
            // The result is reported before the flag is set and the sid is cleared.
            onSuccess(result);
            CommonUtils.setFlag(desc, true);
            SessionHelper.clearSid();
            return true;
        } else {
            //业务失败
            shouldIgnoreError(desc);
        }
        // Only reached from the failure branch, after onFailure has already been sent.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if (this.callback != null) {
            this.callback.onFailure(errorMsg);
        }
        return false;
    }

    /**
     * 需要更换手机号绑定的回调
     */
    public interface BindPhoneListener extends ResultCallback {
        /**
         * Called with the server's description when code 181 arrives.
         */
        void onRebindRequired(String message);
    }
}
