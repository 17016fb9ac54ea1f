/*
 * Posts a request to extract a number of chain for an address, together with a phone number and an
 * SMS verification code. Nothing is parsed from the reply; on status 100 the server's message text
 * is passed to onResult, and other statuses and request errors go to onError.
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
 * 功能：抽取chain请求
 */

public class ExtractChainTask extends ApiRequest {
    public ExtractChainTask(AppCompatActivity context, ResultCallback callback,String chainNum,String phoneNumber,String sms,String address) {
        super(context, callback);
        Map<String , String > params =new HashMap<String, String>();
        params.put("chainNum" , chainNum);
        params.put("phoneNum" , phoneNumber);
        // The server receives these values as "phoneNum" and "msgAuthCode", not under the
        // parameter names.
        params.put("msgAuthCode" , sms);
        params.put("address" , address);
        requestPost(FYBrowserHelper.getApiBaseUrl() + "/dandan/api/blockChain/extractChain/" ,params ,FrameworkApp.application.getString(R.string.fy_sending_data));
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        // The body is never parsed, because the result delivered on success is the message string
        // from interceptResponse.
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
        if(status!= 100){
            if(callback!=null){
                callback.onError(message);
                return true;
            }
        }else if(status== 100){
            if(callback!=null){
                // With no callback set, both branches fall through to return false.
                callback.onResult((Object) message);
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
        return true;
    }
}
