/*
 * Sends a new name for an address to the rename endpoint while showing a "renaming" text. Nothing
 * is parsed from the reply; status 100 reaches onResult, and any other status reaches onError.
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
 * 功能：命名新名字的请求
 */

public class RenameAccountTask extends ApiRequest {
    public RenameAccountTask(AppCompatActivity context, ResultCallback callback ,String address,String name ) {
        super(context, callback);
        Map<String , String > params =new HashMap<String, String>();
        params.put("address" , address);
        // The new name is sent under the "accountName" key.
        params.put("accountName" , name);
        requestPost(FYBrowserHelper.getApiBaseUrl() + "/dandan/api/blockChain/renameAccount/" ,params ,FrameworkApp.application.getString(R.string.fy_rename_account));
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
        // Every status is consumed here, so the base class never sees a response from this task.
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if(callback!=null){
            callback.onError(errorMsg);
        }
        // Request errors go to onError and are always marked as handled.
        return true;
    }
}
