/*
 * Posts an address to the bind-account endpoint while showing a "binding" text, and parses the
 * reply into an AccountInfo. Server statuses are split three ways: 100 falls through to the base
 * class, 211 goes to onBound when the callback implements BindAccountCallback, and any other
 * status goes to onError.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;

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
 * 功能：绑定账号请求
 */

public class BindAccountTask extends ApiRequest {
    public BindAccountTask(AppCompatActivity context, ResultCallback callback , String address ) {
        super(context, callback);
        Map<String , String > params =new HashMap<String, String>();
        params.put("address" , address );
        requestPost(FYBrowserHelper.getApiBaseUrl() + "/dandan/api/blockChain/bindAccount/" ,params ,FrameworkApp.application.getString(R.string.fy_binding_account));
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        // A null JSON object, or one that AccountInfo rejects, gives a null result.
        if(object!=null){
            try {
                AccountInfo accountInfo =new AccountInfo(object);
                return accountInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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
        // If status 211 arrives with a plain ResultCallback, neither handler runs and false is
        // returned, so the base class treats it as it treats 100.
        if(status!= 100 && status!= 211){
            if(callback!=null){
                callback.onError(message);
                return true;
            }
        }else if(status== 211){ //状态 211 交给绑定回调处理
            if(callback!=null && callback instanceof BindAccountCallback){
                ((BindAccountCallback)callback).onBound(obj,status);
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

    /**
     * Callers that need to tell status 211 apart from a normal result implement this interface
     * instead of the plain ResultCallback.
     */
    public interface BindAccountCallback extends ResultCallback{
        public void onBound(Object response ,int state);
    }
}
