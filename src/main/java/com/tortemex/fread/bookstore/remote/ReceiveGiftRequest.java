/*
 * Claims a gift bag with a POST that has no parameters and acts on the reply code in
 * interceptResponse. Code 152 opens the router home with the stored context. Codes 100 and 107
 * store "1" under fy_gift_key and pass msg to the callback. parseObject returns null, so the
 * callback receives msg rather than parsed data.
 */
package com.tortemex.fread.bookstore.remote;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveGiftRequest extends ApiRequest {

    /**
     * Kept from the constructor only so that code 152 can call openRouterHome.
     */
    private Context context;

    public ReceiveGiftRequest(AppCompatActivity activity , ResultCallback callback) {
        super(activity,  callback);
        this.context  = activity;

        String url = FYBrowserHelper.getApiBaseUrl() + "/api/receiverGiftBag";
        // The map stays empty, so the POST carries no fields.
        Map<String, String> params = new HashMap<String, String>();

        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_load_data));
    }


    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        return null;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object data) {
        if(null != callback)
            callback.onResult(data);
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object data) {

        // Code 152 returns before any preference write or callback.
        if(code == 152){
            FYBrowserHelper.openRouterHome(context);
            return true;
        }

        if(code == 100){
            // The flag is written before the callback runs, so a callback that reads fy_gift_key
            // already sees "1".
            PreferenceUtils.putString("fy_gift_key","1");
            if(null != callback){
                // The cast selects the onResult(Object) overload; code 107 below passes the same
                // msg to onResult(String).
                callback.onResult((Object) msg);
            }
        }

        // 107 writes the same flag as 100 and differs only in which callback overload it calls.
        if(code == 107){
            PreferenceUtils.putString("fy_gift_key","1");
            if(null != callback){
                callback.onResult(msg);
            }
        }

        // Returns true for every code, including codes with no branch, which neither store the
        // flag nor call back.
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if(null != callback)
            callback.onResult(errorMessage);

        // Returns false after passing the message to the callback.
        return false;
    }
}
