/*
 * Holds one scheme string, wxPayScheme, behind a plain getter and setter that do no parsing or
 * checks.
 */
package com.tortemex.fread.usercenter.model;

public class WxPayInfo {

    private String wxPayScheme;

    public String getWxPayScheme() {
        return wxPayScheme;
    }

    public void setWxPayScheme(String wxPayScheme) {
        this.wxPayScheme = wxPayScheme;
    }
}
