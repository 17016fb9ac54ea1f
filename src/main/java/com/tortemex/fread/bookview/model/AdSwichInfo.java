/*
 * Holds the ad settings for the reader, read once from the adInfo object of a response body: an ad
 * provider id, and for banner and interstitial ads an on/off switch plus a page-turn count. The
 * constants name the values the switch fields carry, and the setters let callers overwrite any
 * parsed value afterwards.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSwichInfo {
    //章末广告  开关
    public static final int CHAPTER_AD_SWITCH_OFF = 0;//不显示广告
    public static final int CHAPTER_AD_SWITCH_ON = 1;//显示广告
    //阅读页广告
    public static final int BANNER_AD_SWITCH_OFF = 0;//不显示广告
    public static final int BANNER_AD_SWITCH_ON = 1;//显示广告
    //广告商id
    private int adSpId;
    //banner 开关 和 显示翻页数
    private int bannerSwitch, bannerFromNum;
    //插屏 开关 显示翻页数
    private int insertSwitch, insertFromNum;

    /**
     * A null body or a body without adInfo leaves every field at 0, which equals the OFF
     * constants, so ads stay switched off; keys missing inside adInfo also become 0 through
     * optInt.
     */
    public AdSwichInfo(JSONObject jsbody) throws JSONException {
        if (jsbody != null) {
            JSONObject adJson = jsbody.optJSONObject("adInfo");
            if (adJson != null) {
                adSpId = adJson.optInt("adSpId");
                bannerSwitch = adJson.optInt("bannerSwitch");
                bannerFromNum = adJson.optInt("bannerFromNum");
                insertSwitch = adJson.optInt("insertSwitch");
                insertFromNum = adJson.optInt("insertFromNum");
            }
        }
    }

    public int getAdSpId() {
        return adSpId;
    }

    public int getBannerFromNum() {
        return bannerFromNum;
    }

    public int getBannerSwitch() {
        return bannerSwitch;
    }

    public int getInsertFromNum() {
        return insertFromNum;
    }

    public int getInsertSwitch() {
        return insertSwitch;
    }

    public void setAdSpId(int adSpId) {
        this.adSpId = adSpId;
    }

    public void setBannerFromNum(int bannerFromNum) {
        this.bannerFromNum = bannerFromNum;
    }

    public void setBannerSwitch(int bannerSwitch) {
        this.bannerSwitch = bannerSwitch;
    }

    public void setInsertFromNum(int insertFromNum) {
        this.insertFromNum = insertFromNum;
    }

    public void setInsertSwitch(int insertSwitch) {
        this.insertSwitch = insertSwitch;
    }
}
