/*
 * Asks the server whether the user is making a first recharge, posting an empty parameter map, and
 * returns an IsFirstRechargeBean built from the integer isFirstRecharge field. The constructor
 * clears dialogCancelable before sending. interceptResponse reports to the callback for every code
 * and always returns true: it sends errorMsg for codes other than 100 and the result otherwise.
 * onSuccess and shouldIgnoreError also report to the callback.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 判断是否首充
 */
public class FirstRechargeRequest extends ApiRequest {

    public FirstRechargeRequest(AppCompatActivity activity, ResultCallback resultCallback) {
        super(activity, resultCallback);
        // Set before requestPost, so the flag is in place when the request starts.
        dialogCancelable = false;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/isNewPay";
        Map<String, String> params = new HashMap<>();
        requestPost(url, params, "");
    }

    @Override
    public Object parseObject(final JSONObject object) throws JSONException {
        // A missing or non-integer isFirstRecharge field throws inside the try, is caught, and
        // makes the method return null instead of propagating an exception.
        try {
            IsFirstRechargeBean isFirstRechargeBean = new IsFirstRechargeBean();
            isFirstRechargeBean.setIsFirstRecharge(object.getInt("isFirstRecharge"));
            return isFirstRechargeBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDialogCancel() {
    }

    @Override
    public void onSuccess(Object isFirstRechargeBean) {
        if (callback != null) {
            callback.onResult(isFirstRechargeBean);
        }
    }

    @Override
    public boolean interceptResponse(int code, String errorMsg, Object result) {
        if (code != 100) {
            if (callback != null) {
                callback.onResult(errorMsg);
            }
            return true;
        }
        // On code 100 the callback receives the result argument as it is passed in here.
        if (callback != null) {
            callback.onResult(result);
        }
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if (callback != null) {
            callback.onResult(errorMessage);
        }
        return true;
    }
}
