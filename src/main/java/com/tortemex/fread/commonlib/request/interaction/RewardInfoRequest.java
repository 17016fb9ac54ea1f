/*
 * Loads the data for rewarding a book: the current user's account and recharge link, the list of
 * users who have rewarded it, and the reward amounts on offer. The constructor POSTs the book id.
 * parseObject builds a RewardInfo from the response on code 100, and interceptResponse turns other
 * codes into onFailure.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.android.common.R;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞赏基础数据获取
 */
public class RewardInfoRequest extends ApiRequest {
    public RewardInfoRequest(AppCompatActivity activity, String bookId, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/bookstore/rewardInfo";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        requestPost(url, params, FrameworkApp.context.getString(R.string.fy_load_data));
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        try {
            RewardInfo rewardInfo = new RewardInfo();
            // Codes other than 100 return an empty RewardInfo rather than null.
            if (responseCode == 100) {
                // getJSONObject and getJSONArray throw JSONException when a key is missing. A
                // reply lacking userInfo, userInfoList or rewardInfoList is therefore caught
                // below, and the whole result becomes null rather than a partial one.
                JSONObject _userInfoObject = response.getJSONObject("userInfo");
                rewardInfo.setAccount(_userInfoObject.optString("account"));
                rewardInfo.setRechargeUrl(_userInfoObject.optString("rechargeUrl"));
                JSONArray userInfoArray = response.getJSONArray("userInfoList");
                List<RewardInfo.FYUserInfo> userInfoList = new ArrayList<>();
                // Entries keep the server's order. Missing string fields become empty strings, and
                // missing sex or isMonthly become 0. For example, a two-entry userInfoList yields
                // two FYUserInfo objects.
                for (int i = 0; i < userInfoArray.length(); i++) {
                    JSONObject object = userInfoArray.getJSONObject(i);
                    RewardInfo.FYUserInfo userInfo = new RewardInfo.FYUserInfo();
                    userInfo.setUsername(object.optString("username"));
                    userInfo.setAvatarUrl(object.optString("avatarUrl"));
                    userInfo.setRewardMoney(object.optString("rewardMoney"));
                    userInfo.setNickname(object.optString("nickname"));
                    userInfo.setSex(object.optInt("sex"));
                    userInfo.setIsMonthly(object.optInt("isMonthly"));
                    userInfoList.add(userInfo);
                }
                rewardInfo.setUserInfos(userInfoList);
                // Each reward option carries only its amount and id, both read as strings.
                JSONArray rewardInfoArray = response.getJSONArray("rewardInfoList");
                List<RewardInfo.FYRewardPay> rewardPayList = new ArrayList<>();
                for (int i = 0; i < rewardInfoArray.length(); i++) {
                    JSONObject object = rewardInfoArray.getJSONObject(i);
                    RewardInfo.FYRewardPay rewardPay = new RewardInfo.FYRewardPay();
                    rewardPay.setRewardMoney(object.optString("rewardMoney"));
                    rewardPay.setRewardId(object.optString("rewardId"));
                    rewardPayList.add(rewardPay);
                }
                rewardInfo.setRewardPays(rewardPayList);
            }
            return rewardInfo;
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
        // Non-100 codes with a callback report onFailure and return true; everything else returns
        // false.
        if (code != 100 && this.callback != null) {
            this.callback.onFailure(desc);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        // Reports the error and returns true for every message.
        if (this.callback != null) {
            this.callback.onFailure(errorMsg);
        }
        return true;
    }
}
