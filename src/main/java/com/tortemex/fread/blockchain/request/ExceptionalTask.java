/*
 * Posts an amount of chain from one address to another. The constructor stamps the current time in
 * milliseconds, signs a string built from the request fields with the given private key through
 * KeystoreUtils, and sends the fields together with the signature. The reply status decides what
 * the caller gets: 100 gives a null result, 201 gives the server's "publicKey" value, and any
 * other status gives an error.
 */
package com.tortemex.fread.blockchain.request;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.crypto.KeystoreUtils;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：打赏请求
 */

public class ExceptionalTask extends ApiRequest {
    public ExceptionalTask(AppCompatActivity context, ResultCallback callback, String address , String toAddress , String money , String pwd , String privateKey) {
        super(context, callback);
        // The same time string is both signed and sent as "timestmp", so the two always match.
        String time= String.valueOf(new Date().getTime());
        String sign = buildSign(address, toAddress, money, pwd,time ,privateKey);
        Map<String , String > params =new HashMap<String, String>();
        params.put("address" , address );
        params.put("toAddress" , toAddress );
        // The amount is sent under the "chain" key, and buildSign takes it as its chain argument.
        params.put("chain" , money );
        params.put("pwd" , pwd );
        params.put("timestmp" , time);
        params.put("sign" , sign);
        Log.e("sign" ,""+sign);
        requestPost(FYBrowserHelper.getApiBaseUrl() + "/dandan/api/blockChain/exceptional/" ,params ,FrameworkApp.application.getString(R.string.fy_upload_data));
    }

    private String buildSign(String address, String destAddress, String chain, String pwd, String time , String privateKey) {
        StringBuffer sb = new StringBuffer();
        // The signed text is a plain concatenation with no separators, in the order address,
        // amount, password, time; for example "A1", "5", "p", "1700" gives "A15p1700".
        sb.append(address)
                .append(chain)
                .append(pwd)
                .append(time);
        String result_str = sb.toString();
        return KeystoreUtils.signData(result_str, privateKey);
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        if(object!=null){
            // optString gives "" when the reply has no publicKey field.
            return object.optString("publicKey");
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
        // Statuses 100 and 201 are not errors. Status 201 carries the account's current public
        // key, which goes to the caller's onResult so that it signs again with it.
        if(status!= 100 && status!= 201){
            if(callback!=null){
                callback.onError(message);
                return true;
            }
        }else if(status== 100 && callback!=null){
            // Success is reported as onResult(null), which separates it from the 201 path that
            // delivers a key string. With no callback set, status 100 falls through to return
            // false.
            callback.onResult((Object) null);
            return true;
        }else if(status== 201){
            // onSuccess checks for a null callback itself, so status 201 is consumed even when no
            // callback is set.
            onSuccess(obj);
            return true;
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
