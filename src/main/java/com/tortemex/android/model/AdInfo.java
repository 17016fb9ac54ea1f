/*
 * Holds one launch-page ad with plain getters and setters and no checks: image, video and several
 * link URLs, a validity window given by start and end values, and a show time.
 */
package com.tortemex.android.model;

/**
 * 启动页广告数据结构
 */

public class AdInfo implements Cloneable{
    private String imgUrl;
    private String videoUrl;
    private String extLinkUrl;
    private String nativeUrl;
    private String linkUrl;
    /**
     * The validity window is stored as raw longs; nothing here compares them or checks that start
     * comes before end.
     */
    private long validStartData;
    private long validEndData;

    public String getExtLinkUrl() {
        return extLinkUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public long getValidEndData() {
        return validEndData;
    }

    public long getValidStartData() {
        return validStartData;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setExtLinkUrl(String extLinkUrl) {
        this.extLinkUrl = extLinkUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setValidEndData(long validEndData) {
        this.validEndData = validEndData;
    }

    public void setValidStartData(long validStartData) {
        this.validStartData = validStartData;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Declared after the accessors but behaves like the other fields; it is 0 until setShowTime is
     * called.
     */
    private int showTime;

}
