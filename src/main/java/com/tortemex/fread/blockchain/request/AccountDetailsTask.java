/*
 * Posts an account address to the account-details endpoint as soon as the task is constructed, and
 * builds an AccountDetails from the JSON reply. Status 100 is left to the ApiRequest base class;
 * any other status and any request error are reported through the callback's onError.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.model.AccountDetails;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：账号详情的请求
 */

public class AccountDetailsTask extends ApiRequest {
    public AccountDetailsTask(AppCompatActivity context, ResultCallback callback , String address , boolean isShowLoading) {
        super(context, callback);
        String tip = null;
        if(isShowLoading){
            // When isShowLoading is false the tip stays null, and that null is what requestPost
            // receives.
            tip = FrameworkApp.application.getString(R.string.fy_load_data);
        }
        Map<String , String > params =new HashMap<String, String>();
        params.put("address" , address );
        requestPost(FYBrowserHelper.getApiBaseUrl() + "/dandan/api/blockChain/accountDetails/" ,params ,tip);
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        try {
            AccountDetails accountDetails =new AccountDetails(object);
            return accountDetails;
        } catch (Exception e) {
            e.printStackTrace();
            // A payload that AccountDetails cannot be built from gives a null parse result instead
            // of an exception.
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
        // A non-100 status is reported with the server message and consumed by returning true.
        // With no callback set, false is returned and the base class deals with the status.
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
        // This always returns true after reporting, so no error goes further than this task.
        return true;
    }
}
