/*
 * Requests the sign-in coin gift with an empty POST on construction. parseObject pulls the
 * "content" text from the reply, and interceptResponse routes status codes to the ResultCallback.
 * On 100 the callback gets that text; on 101, 142, 159 and 160 it gets the server message. On 202
 * it gets the Integer 202 after the date is recorded, and on 152 it gets nothing.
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
 * 获取符阅币，即签到赠币
 */
public class SignGiftRequest extends ApiRequest {

    public SignGiftRequest(AppCompatActivity context, ResultCallback callback){
        super(context, callback);
        String url = FYBrowserHelper.getApiBaseUrl()+ "/api/user/signGift";
        Map<String, Object> params = new HashMap<>();
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_is_receiving));
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        String content = null;
        try{
            // optString gives an empty string when "content" is missing. Only a thrown exception,
            // such as one from a null result, leaves content null.
            content = result.optString("content");
        }catch (Exception e){

        }
        return content;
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
        if(code == 152){
            return true;
        }
        if(code == 100){
            if(callback != null){
                callback.onResult(object);
            }
            return true;
        }
        // Only this request handles code 101, passing the server message on as a String.
        if(code == 101){
            if(callback != null){
                callback.onResult(msg);
            }
            return true;
        }
        if(code == 202){
            // As in the sign-in requests, code 202 writes the current date to "lastSignKey" before
            // the Integer 202 reaches the callback.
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
        // Codes not listed fall through to the base class with false.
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
