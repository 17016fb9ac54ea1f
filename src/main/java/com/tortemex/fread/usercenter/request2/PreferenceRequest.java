/*
 * Loads the user's saved reading preference with an empty POST on construction. parseObject turns
 * the "preferenceInfo" object into a PreferenceInfo, and interceptResponse routes status codes to
 * the ResultCallback. Depending on the code, the callback may receive a PreferenceInfo, a message
 * String, the Integer 202 or nothing at all.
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
import com.tortemex.fread.usercenter.model.PreferenceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取偏好Request
 */

public class PreferenceRequest extends ApiRequest {

    public PreferenceRequest(AppCompatActivity context, ResultCallback callback){
        super(context, callback);
        String url = FYBrowserHelper.getApiBaseUrl()+ "/api/user/preference";
        Map<String, Object> params = new HashMap<>();
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_load_data));
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        PreferenceInfo preferenceInfo = null;
        try{
            preferenceInfo = new PreferenceInfo();
            // If the reply has no "preferenceInfo" object, optJSONObject yields null and the next
            // call throws. The catch turns that, like a null result, into a null return. Missing
            // keys inside the object become empty strings through optString.
            JSONObject infoJsonObject = result.optJSONObject("preferenceInfo");
            preferenceInfo.setName(infoJsonObject.optString("name")+"");
            preferenceInfo.setPreferenceId(infoJsonObject.optString("preferenceId")+"");
            preferenceInfo.setPicUrl(infoJsonObject.optString("picUrl")+"");
        }catch (Exception e){
            return null;
        }

        return preferenceInfo;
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
        // Code 152 is consumed without calling back, so the caller gets no result at all for it.
        if(code == 152){
            return true;
        }
        if(code == 100){
            if(callback != null){
                callback.onResult(object);
            }
            return true;
        }
        if(code == 202){
            // Code 202 stores the date from CommonUtils.getCurrentDate under "lastSignKey" before
            // reporting the Integer 202. The sign-in requests in this package perform the same
            // write.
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
        if(code == 159 || code == 160){
            if(callback != null){
                callback.onResult(msg);
            }
            return true;
        }
        // Any other code returns false and is left to the base class.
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
