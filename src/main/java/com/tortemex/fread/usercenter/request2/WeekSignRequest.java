/*
 * Performs the daily sign-in for a given week entry and draw number with a POST on construction.
 * parseObject turns the "drawInfo" array into a List of DrawInfo, and interceptResponse routes
 * status codes. Codes 100 and 202 both record the current date under "lastSignKey", then pass on
 * the list or the Integer 202. Codes 142, 159 and 160 pass the message, and 152 gets no callback.
 */
package com.tortemex.fread.usercenter.request2;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.DrawInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日签到操作
 */

public class WeekSignRequest extends ApiRequest {

    public WeekSignRequest(AppCompatActivity context, String weekId, String drawNum, ResultCallback callback){
        super(context, callback);
        String url = FYBrowserHelper.getApiBaseUrl()+ "/api/user/weekSignIn";
        Map<String, Object> params = new HashMap<>();
        params.put("weekId", weekId);
        params.put("drawNum", drawNum);
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_load_data));
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        List<DrawInfo> infoList = null;
        try{
            infoList = new ArrayList<>();
            // getJSONArray throws when "drawInfo" is absent, and the catch turns that into a null
            // result. An empty array gives an empty list.
            JSONArray jsonArray = result.getJSONArray("drawInfo");
            for(int m = 0; m < jsonArray.length(); m ++){
                DrawInfo info = new DrawInfo();
                JSONObject weekSignObject = jsonArray.getJSONObject(m);
                info.setTitle(""+weekSignObject.optString("title"));
                // The draw id is filled from the "picUrl" key of each entry.
                info.setDrawId(""+weekSignObject.optString("picUrl"));
                infoList.add(info);
            }
        } catch (Exception e){
            return null;
        }

        return infoList;
    }

    @Override
    public void getHeaders() {

    }

    /**
     * 成功回调
     */
    @Override
    public void onSuccess(Object object) {
        if(callback != null){
            callback.onResult(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object object){
        if(code == 152){
            return true;
        }
        if(code == 100){
            // The date is written before calling back, so a callback that reads "lastSignKey"
            // already sees the new value.
            PreferenceUtils.putString("lastSignKey", CommonUtils.getCurrentDate());
            if(callback != null){
                callback.onResult(object);
            }
            return true;
        }
        if(code == 202){
            // Code 202 stores the same date as a success but reports the Integer 202 instead of
            // the draw list.
            PreferenceUtils.putString("lastSignKey", CommonUtils.getCurrentDate());
            if (callback != null) {
                callback.onResult(202);
            }
            return true;
        }
        if(code == 142){
            if(callback != null){
                callback.onResult(msg);
            }
            return true;
        }
        if(code == 159 || code == 160){
            if(callback != null){
                callback.onResult(msg);
            }
            return true;
        }
        // Other codes return false so the base class deals with them.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (callback != null) {
            callback.onResult(msg);
        }
        return true;
    }
}
