/*
 * Fetches the user-space data with a parameterless POST and keeps the locally stored user in step
 * with the server's answer. parseObject turns the userInfo object into a UserInfo.
 * interceptResponse acts on three codes: 152 clears the session, blanks two preference keys and
 * stores an empty user; 142 reports failure; 100 stores the parsed user before handing it to the
 * callback. Any other code reaches no callback.
 */
package com.tortemex.fread.commonlib.account;

import android.app.Activity;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心数据或判断sid是否过期
 */
@Instrumented
public class UserSpaceRequest extends ApiRequest {
    public UserSpaceRequest(Activity activity, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/space";
        Map<String, String> params = new HashMap<>();
        requestPost(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        try {
            JSONObject userInfo = response.optJSONObject("userInfo");
            // A missing userInfo key becomes an empty string before parsing. Any exception during
            // parsing is caught, and the result is then null.
            String userInfoStr = userInfo != null ?
                    userInfo instanceof JSONObject ? JSONObjectInstrumentation.toString(userInfo) : userInfo.toString()
                    : "";
            return JsonUtils.parseObject(userInfoStr, UserInfo.class);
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
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean interceptResponse(int code, String desc, Object result) {
        // The three checks are separate ifs, but because the codes differ, at most one of them
        // runs per response.
        if (code == 152) {
            FYBrowserHelper.clearSession();
            PreferenceUtils.putString("fy_gift_key","");
            PreferenceUtils.putString("fy_gift_scroll_key","");
            // Replaces the stored user with a freshly constructed UserInfo, so the previous
            // account's data is no longer kept.
            new UserInfoStore().setUserInfo(new UserInfo());
        }
        if (code == 142 && callback != null) {
            callback.onFailure(desc);
        }
        if (code == 100) {
            // A null result is not stored, so the previous UserInfo stays in place, but the
            // callback still receives null.
            if (result != null) {
                new UserInfoStore().setUserInfo((UserInfo) result);
            }
            if (callback != null) {
                callback.onResult(result);
            }
        }
        // Returns true for every code, including codes that reach no callback.
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if (callback != null) {
            callback.onFailure(errorMsg);
        }
        return true;
    }
}
