/*
 * Loads the base red packet data, an id and a scrolls value, with a parameterless POST and returns
 * them as a RedPacketInfo. parseObject fills the fields only on code 100. interceptResponse
 * reports every other code through onFailure.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.RedPacketInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包基础数据，key
 */
public class RedPacketInfoRequest extends ApiRequest {
    public RedPacketInfoRequest(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/operation/getRedPacketInfo";
        Map<String, String> params = new HashMap<>();
        requestPost(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        try {
            RedPacketInfo redPacketInfo = new RedPacketInfo();
            // For codes other than 100 an unfilled RedPacketInfo is returned rather than null.
            if (responseCode == 100) {
                // If redPacketInfo is absent, optJSONObject returns null and the next line throws
                // NullPointerException. The catch below turns that into a null result instead of
                // an empty object.
                JSONObject infoObject = response.optJSONObject("redPacketInfo");
                // Missing keys inside the object become empty strings through optString.
                redPacketInfo.setRedPacketId(infoObject.optString("redPacketId"));
                redPacketInfo.setScrolls(infoObject.optString("scrolls"));
            }
            return redPacketInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object result) {
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object result) {
        // Non-100 codes go to onFailure and return true. Code 100, or any code with a null
        // callback, returns false.
        if (code != 100 && this.callback != null) {
            this.callback.onFailure(desc);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if (this.callback != null) {
            this.callback.onFailure(errorMsg);
        }
        return true;
    }
}
