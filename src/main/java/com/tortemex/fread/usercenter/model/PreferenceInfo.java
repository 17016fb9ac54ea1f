/*
 * Plain holder for a reading preference's name, id and picture URL. Only the id can be read back
 * through a getter.
 */
package com.tortemex.fread.usercenter.model;

/**
 * 阅读偏好：preferenceId "1" 男生, "2" 女生
 */
public class PreferenceInfo {
    private String name;
    private String preferenceId;
    private String picUrl;

    public void setName(String name) {
        this.name = name;
    }

    public String getPreferenceId() {
        return preferenceId;
    }

    public void setPreferenceId(String preferenceId) {
        this.preferenceId = preferenceId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
