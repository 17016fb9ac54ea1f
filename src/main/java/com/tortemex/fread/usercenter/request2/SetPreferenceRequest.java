/*
 * Saves the user's chosen preferences by posting the preferenceIds string on construction. The
 * reply body is discarded. interceptResponse maps status codes onto the ResultCallback with the
 * same branches as PreferenceRequest, apart from what code 100 delivers.
 */
package com.tortemex.fread.usercenter.request2;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置偏好Request
 */

public class SetPreferenceRequest extends ApiRequest {

    public SetPreferenceRequest(AppCompatActivity context, String preferenceIds, ResultCallback callback){
        super(context, callback);
        String url = FYBrowserHelper.getApiBaseUrl()+ "/api/user/setPreference";
        Map<String, Object> params = new HashMap<>();
        // The ids arrive as one string and are sent unchanged, so any separator between several
        // ids must already be in it.
        params.put("preferenceIds", preferenceIds);
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_upload_data));
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        return null;
    }

    @Override
    public void getHeaders() {

    }

    /**
     * 成功回调
     */
    @Override
    public void onSuccess(Object object) {
        if(callback != null){
            callback.onResult(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object object){
        // Code 152 ends handling with no callback, so a caller waiting on the result hears nothing
        // for it.
        if(code == 152){
            return true;
        }
        // Unlike the other requests, success passes the Integer code 100 rather than the parsed
        // object, which is always null here.
        if(code == 100){
            if (callback != null) {
                callback.onResult(code);
            }
            return true;
        }
        if(code == 202){
            // Code 202 records the current date under "lastSignKey" and reports the Integer 202.
            // This lets the caller tell it apart from the Integer 100 of a plain success.
            PreferenceUtils.putString("lastSignKey", CommonUtils.getCurrentDate());
            if (callback != null) {
                callback.onResult(202);
            }
            return true;
        }
        if(code == 142){
            if(callback != null){
                callback.onResult(msg);
            }
            return true;
        }
        // Codes 159 and 160 are handled alike: the server message is passed on as a String.
        if(code == 159 || code == 160){
            if(callback != null){
                callback.onResult(msg);
            }
            return true;
        }
        // Unlisted codes return false for the base class to handle.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (callback != null) {
            callback.onResult(msg);
        }
        return true;
    }
}
