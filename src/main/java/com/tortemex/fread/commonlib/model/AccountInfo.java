/*
 * Account values read from a JSON object: balance, scrolls, a recharge URL and an isNoTip flag;
 * balance and scrolls can be changed afterwards, the other two cannot.
 */
package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo implements Serializable {
    private int balance;
    private int scrolls;
    private String rechargeUrl;
    private int isNoTip;

    /**
     * Missing keys give 0, or "" for rechargeUrl; a null object leaves 0 and null. The opt calls
     * used here do not throw JSONException.
     */
    public AccountInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            balance = jsonObject.optInt("balance");
            scrolls = jsonObject.optInt("scrolls");
            rechargeUrl = jsonObject.optString("rechargeUrl");
            isNoTip = jsonObject.optInt("isNoTip");
        }
    }

    public int getBalance() {
        return balance;
    }


    public int getIsNoTip() {
        return isNoTip;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public int getScrolls() {
        return scrolls;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setScrolls(int scrolls) {
        this.scrolls = scrolls;
    }
}
