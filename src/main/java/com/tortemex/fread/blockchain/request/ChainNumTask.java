/*
 * Requests the chain count by posting an empty parameter map while showing a loading text. The
 * reply's "chainNum" field is returned as a string, and the callback's onResult and onError calls
 * carry the outcome.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：获取chain数量的请求
 */

public class ChainNumTask extends ApiRequest {
    public ChainNumTask(AppCompatActivity context, ResultCallback callback) {
        super(context, callback);
        HashMap<String , String > params =new HashMap<String, String>();
        // Logs the same URL that is posted to on the next line.
        Log.e("url" ,FYBrowserHelper.getApiBaseUrl() + "/dandan/api/blockChain/getChain/");
        requestPost(FYBrowserHelper.getApiBaseUrl() + "/dandan/api/blockChain/getChain/" ,params ,FrameworkApp.application.getString(R.string.fy_load_data));
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        // optString returns "" when the field is missing, so a reply without chainNum yields an
        // empty string; only a null object gives null.
        return object!=null?object.optString("chainNum"):null;
    }

    @Override
    public void onSuccess(Object obj) {
        if (callback != null) {
            callback.onResult(obj);
        }
    }

    @Override
    public boolean interceptResponse(int status, String message, Object obj) {
        // A status other than 100 goes to onError and is consumed; status 100, or any status with
        // no callback set, returns false.
        if(status!= 100){
            if(callback!=null){
                callback.onError(message);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if(callback!=null){
            callback.onError(errorMsg);
        }
        // The result is always true, whether or not a callback was there to receive the message.
        return true;
    }
}
