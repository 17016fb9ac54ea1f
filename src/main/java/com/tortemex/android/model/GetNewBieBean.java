/*
 * Holds newbie activity data, a scheme string and a VIP count, set and read without checks.
 */
package com.tortemex.android.model;

/**
 * 功能：新手活动数据
 */

public class GetNewBieBean {
    private String scheme;
    private int vipNum;

    public String getScheme() {
        return scheme;
    }

    public int getVipNum() {
        return vipNum;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setVipNum(int vipNum) {
        this.vipNum = vipNum;
    }
}
