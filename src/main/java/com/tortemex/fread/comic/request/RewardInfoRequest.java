/*
 * Loads reward data for a comic: the user's account and recharge link, the list of users who
 * rewarded, and the reward amounts on offer. The POST is sent from the constructor with a loading
 * message. parseObject builds a RewardInfo that onSuccess passes to the optional callback, and
 * errors reach it as strings. ComicNavigator.rewardComic uses the result to build the payment
 * dialog.
 */
package com.tortemex.fread.comic.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.comic.R;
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

public class RewardInfoRequest extends ApiRequest {

    public RewardInfoRequest(AppCompatActivity activity, String bookId, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/comic/bookstore/rewardInfo";
        Map<String, String> params = new HashMap<>();
        params.put("comicId", bookId);

        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_load_data));

    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        // Returns false for every code without inspecting it.
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String error) {
        if (callback != null) {
            callback.onResult(error);
        }
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        try {
            RewardInfo rewardInfo = new RewardInfo();
            // A code other than 100 yields an empty RewardInfo, not null.
            if (responseCode == 100) {
                // getJSONObject and getJSONArray throw when "userInfo", "userInfoList" or
                // "rewardInfoList" is missing. The catch then returns null, so no partial object
                // is delivered and rewardComic builds no dialog.
                JSONObject userInfoJsonObject = jsonObject.getJSONObject("userInfo");
                rewardInfo.setAccount(userInfoJsonObject.optString("account"));
                rewardInfo.setRechargeUrl(userInfoJsonObject.optString("rechargeUrl"));

                JSONArray userInfoListArray = jsonObject.getJSONArray("userInfoList");
                List<RewardInfo.FYUserInfo> userInfos = new ArrayList<>();
                // Each entry becomes a FYUserInfo; optString and optInt turn missing fields into
                // "" and 0.
                for (int i = 0; i < userInfoListArray.length(); i++) {
                    JSONObject itemJsonObject = userInfoListArray.getJSONObject(i);
                    RewardInfo.FYUserInfo rewardUserInfo = new RewardInfo.FYUserInfo();
                    rewardUserInfo.setUsername(itemJsonObject.optString("username"));
                    rewardUserInfo.setAvatarUrl(itemJsonObject.optString("avatarUrl"));
                    // The reward money is kept as a string and not parsed as a number.
                    rewardUserInfo.setRewardMoney(itemJsonObject.optString("rewardMoney"));
                    rewardUserInfo.setNickname(itemJsonObject.optString("nickname"));
                    rewardUserInfo.setSex(itemJsonObject.optInt("sex"));
                    rewardUserInfo.setIsMonthly(itemJsonObject.optInt("isMonthly"));
                    userInfos.add(rewardUserInfo);
                }
                rewardInfo.setUserInfos(userInfos);

                // Reward amounts and ids on offer are also kept as strings.
                JSONArray rewardPaysArray = jsonObject.getJSONArray("rewardInfoList");
                List<RewardInfo.FYRewardPay> rewardPays = new ArrayList<>();
                for (int i = 0; i < rewardPaysArray.length(); i++) {
                    JSONObject itemJsonObject = rewardPaysArray.getJSONObject(i);
                    RewardInfo.FYRewardPay rewardPay = new RewardInfo.FYRewardPay();
                    rewardPay.setRewardMoney(itemJsonObject.optString("rewardMoney"));
                    rewardPay.setRewardId(itemJsonObject.optString("rewardId"));
                    rewardPays.add(rewardPay);
                }
                rewardInfo.setRewardPays(rewardPays);
            }
            return rewardInfo;

        } catch (Exception e) {
            // Any exception is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }
}
