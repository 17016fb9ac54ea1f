/*
 * Asks the server, by GET rather than POST, to send a verification code to a phone number. Every
 * reply status is consumed in interceptResponse: 100 goes to onResult and anything else to
 * onError.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：获取验证码请求
 */

public class MsgAuthCodeTask extends ApiRequest {
    public MsgAuthCodeTask(AppCompatActivity context, ResultCallback callback,String telNum) {
        super(context, callback);
        Map<String , String > params =new HashMap<String, String>();
        params.put("phoneNum" , telNum);
        // This is the only task here that uses requestGet; the phone number travels as the
        // "phoneNum" parameter.
        requestGet(FYBrowserHelper.getApiBaseUrl() + "/dandan/api/blockChain/msgAuthCode/" ,params ,FrameworkApp.application.getString(R.string.fy_exceptiongal_get_code));
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        return null;
    }

    @Override
    public void onSuccess(Object obj) {
        if (callback != null) {
            callback.onResult(obj);
        }
    }

    @Override
    public boolean interceptResponse(int status, String message, Object obj) {
        if(status== 100){
            if(callback!=null){
                callback.onResult(obj);
            }
        }else{
            if(callback!=null){
                callback.onError(message);
            }
        }
        // Returning true for every status, with or without a callback, means the outcome is
        // delivered only through the two calls above.
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if(callback!=null){
            callback.onError(errorMsg);
        }
        return true;
    }
}
