/*
 * Loads the seven-day sign-in state with a POST on construction. parseObject copies the counts,
 * balance, explanation and status into an FYSignInfo, adding one WeekInfo per entry of "weekInfo".
 * interceptResponse claims every status code. On 152 it opens the router home screen using the
 * stored context and reports the message, on 142 it reports the message, and on 100 it reports the
 * parsed FYSignInfo. Any other code produces no callback.
 */
package com.tortemex.fread.usercenter.request2;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.FYSignInfo;
import com.tortemex.fread.usercenter.model.WeekInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七日签到信息
 */

public class WeekSignInfoRequest extends ApiRequest {
    /**
     * Kept so that interceptResponse can open the router home screen on code 152; it holds the
     * activity passed in.
     */
    private Context context;
    public WeekSignInfoRequest(AppCompatActivity context, ResultCallback callback){
        super(context, callback);
        this.context = context;
        String url = FYBrowserHelper.getApiBaseUrl()+ "/api/user/weekSignInInfo";
        Map<String, Object> params = new HashMap<>();
        // Both puts use the same empty key, so the map ends up with a single entry.
        params.put("", "");
        params.put("", "");
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_load_data));
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        FYSignInfo fySignInfo = null;
        try{
            fySignInfo = new FYSignInfo();
            // optInt yields 0 for a missing or non-numeric field, so absent counts read as zero.
            fySignInfo.setSignInNum(result.optInt("signInNum"));
            fySignInfo.setUnSignNum(result.optInt("unSignNum"));
            fySignInfo.setSignGetScrolls(result.optInt("signGetScrolls"));
            fySignInfo.setSignBalance(result.optInt("signBalance"));
            fySignInfo.setSignExplain(result.optString("signExplain"));
            fySignInfo.setSignStatus(result.optInt("signStatus"));
            // A missing "weekInfo" array gives null here, and the loop then throws. The catch
            // discards the whole FYSignInfo, not just the week list.
            JSONArray weekInfoArray = result.optJSONArray("weekInfo");
            ArrayList<WeekInfo> infoList = new ArrayList<>();
            for(int m = 0; m < weekInfoArray.length(); m ++){
                WeekInfo info = new WeekInfo();
                JSONObject jsonObject = weekInfoArray.getJSONObject(m);
                info.setWeekId(jsonObject.optString("weekId"));
                info.setSubtitle(jsonObject.optString("subtitle"));
                info.setTitle(jsonObject.optString("title"));
                info.setStatus(jsonObject.optInt("status"));
                infoList.add(info);
            }
            fySignInfo.setWeekInfos(infoList);
        } catch (Exception e){
            return null;
        }


        return fySignInfo;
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
            FYBrowserHelper.openRouterHome(context);
            if(callback != null){
                callback.onResult(msg);
            }
        }
        if(code == 142 ){
            if(callback != null){
                callback.onResult(msg);
            }
        }
        if(code == 100){
            if(callback != null){
                callback.onResult(object);
            }
        }
        // Returns true for every code, including codes matched by none of the branches above,
        // which get no callback.
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (callback != null) {
            callback.onResult(msg);
        }
        return true;
    }



}
