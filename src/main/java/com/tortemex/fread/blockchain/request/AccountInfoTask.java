/*
 * Fetches an account's information by posting its address to the account endpoint and parses the
 * reply into an AccountInfo. When isShowLoading is set, a loading text is shown. Status handling
 * matches the other request tasks: 100 goes to the base class, and other statuses and request
 * errors go to onError.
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
 * 功能：账号信息的请求
 */

public class AccountInfoTask extends ApiRequest {
    public AccountInfoTask(AppCompatActivity context, ResultCallback callback , String address , boolean isShowLoading) {
        super(context, callback);
        Map<String , String > params =new HashMap<String, String>();
        params.put("address" , address );
        Log.e("address" ,address );
        // The ternary passes the loading string only when isShowLoading is true; otherwise the tip
        // is null.
        requestPost(FYBrowserHelper.getApiBaseUrl() + "/dandan/api/blockChain/account/" ,params ,isShowLoading?FrameworkApp.application.getString(R.string.fy_load_data):null);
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
            // If the AccountInfo constructor throws, the stack trace is printed and null becomes
            // the parse result.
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
        // Statuses other than 100 are consumed only when a callback exists to take the message;
        // otherwise false leaves them to the base class.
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
        // Request errors are reported to the callback, if any, and the method always returns true.
        return true;
    }
}
