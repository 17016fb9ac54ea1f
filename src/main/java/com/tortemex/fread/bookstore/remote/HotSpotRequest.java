/*
 * Fetches a page of hot spot entries by GET, converts the reply into HotSpotInfo objects with Gson
 * and delivers the result from interceptResponse, not onSuccess. Code 100 passes the parsed data
 * to the callback, code 183 calls the listener's onHotSpotError, and any other code returns false.
 * The constructor accepts only a HotSpotListener, which the code-183 cast depends on.
 */
package com.tortemex.fread.bookstore.remote;

import android.support.v7.app.AppCompatActivity;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Instrumented
public class HotSpotRequest extends ApiRequest {
    public HotSpotRequest(AppCompatActivity activity,HotSpotListener callback,int pageIndex){
        super(activity, callback);

        String url = FYBrowserHelper.getApiBaseUrl() + "/api/bookstore/hotSpot";

        Map<String,String> params = new HashMap<>();
        params.put("page", "" + pageIndex);
        // Only page 0 passes the fy_load_data string; every other page passes null.
        requestGet(url, params, pageIndex == 0 ? FrameworkApp.application.getString(R.string.fy_load_data) : null);
    }

    /**
     * Each element is decoded on its own, so the list keeps the array's order; an empty array
     * gives an empty list.
     */
    private ArrayList<HotSpotInfo> parseHotSpots(JsonArray jsonArr){
        ArrayList<HotSpotInfo> hotspotlist = new ArrayList<HotSpotInfo>();
        Gson gson = new Gson();
        for(JsonElement ele : jsonArr){
            hotspotlist.add(gson.fromJson(ele,HotSpotInfo.class));
        }
        return hotspotlist;
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        if(null != object){
            // The org.json object is written back to text and parsed again as a Gson tree, so the
            // array can be read with Gson types.
            JsonObject datarsobj = new JsonParser().parse(JSONObjectInstrumentation.toString(object)).getAsJsonObject();
            if(datarsobj.has("hotSpotInfo")){
                return parseHotSpots(datarsobj.getAsJsonArray("hotSpotInfo"));
            }
        }
        // Null when the object is null or has no "hotSpotInfo" key.
        return null;
    }

    @Override
    public void getHeaders() {

    }

    /**
     * Left empty because results are delivered in interceptResponse for code 100.
     */
    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public boolean interceptResponse(int code, String msg, Object data) {
        if (code == 100 && null != callback) {
            callback.onResult(data);
            return true;
        } else if(code == 183 && null != callback){
            // The cast matches the HotSpotListener type that the constructor accepts.
            HotSpotListener ft = (HotSpotListener)callback;
            ft.onHotSpotError(msg);
            return true;
        }
        // Returns false for any other code, or when callback is null.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        // The message goes to the callback's onResult(String); returns true.
        callback.onResult(errorMessage);
        return true;
    }

    /**
     * Adds to ResultCallback a separate handler that receives the message for code 183.
     */
    public interface HotSpotListener extends ResultCallback {
        void onHotSpotError(String hotSpotMessage);
    }
}
