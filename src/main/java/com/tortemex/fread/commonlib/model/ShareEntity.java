/*
 * Wrapper holding one NewShareInfo in adInfo, null until set.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 分享实体类
 */

public class ShareEntity implements Cloneable {

    private NewShareInfo adInfo;

    public NewShareInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(NewShareInfo adInfo) {
        this.adInfo = adInfo;
    }
}
