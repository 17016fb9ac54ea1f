/*
 * Holds a draw entry's id, picture URL and title as mutable strings, all null until set; it
 * implements Cloneable without overriding clone.
 */
package com.tortemex.fread.usercenter.model;

public class DrawInfo implements Cloneable {
    private String drawId;
    private String picUrl;
    private String title;

    public String getDrawId() {
        return this.drawId;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDrawId(String drawId) {
        this.drawId = drawId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
