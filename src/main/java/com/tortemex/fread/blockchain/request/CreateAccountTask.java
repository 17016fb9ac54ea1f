/*
 * Sends the password for a new account to the create-account endpoint while showing a "creating"
 * text, and builds an AccountInfo from the reply. Status 100 is left to the base class, while
 * other statuses and request errors reach onError.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：增加账号请求
 */

public class CreateAccountTask extends ApiRequest {
    public CreateAccountTask(AppCompatActivity context, ResultCallback callback,String pwd) {
        super(context, callback);
        Map<String , String > params =new HashMap<String, String>();
        // The password goes into the form parameters exactly as it was passed in.
        params.put("pwd" , pwd);
        Log.e("url" ,FYBrowserHelper.getApiBaseUrl() + "/dandan/api/blockChain/createAccount/");
        requestPost(FYBrowserHelper.getApiBaseUrl() + "/dandan/api/blockChain/createAccount/" ,params ,FrameworkApp.application.getString(R.string.fy_createing_account));
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        try {
            AccountInfo accountInfo=new AccountInfo(object);
            return accountInfo;
        } catch (Exception e) {
            e.printStackTrace();
            // A reply that AccountInfo cannot parse becomes a null result instead of an error.
            return null;
        }
    }

    @Override
    public void onSuccess(Object obj) {
        if (callback != null) {
            callback.onResult(obj);
        }
    }

    @Override
    public boolean interceptResponse(int status, String message, Object obj) {
        // Only status 100 counts as success; any other status is reported with the server's
        // message.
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
        // Request errors are always treated as handled here.
        return true;
    }
}
