/*
 * Serializable holder of four string fields for a tab title (select, titleName, titleID and
 * clsID), each with a plain getter and setter.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * Description:Tab标题对象
 */
public class TabTitleEntry implements Serializable {

    /**
     * 默认选中
     */
    private String select;
    /**
     * The ids are stored as strings, not numbers, and every field stays null until its setter is
     * called.
     */
    private String titleName;
    private String titleID;
    private String clsID;

    public String getClsID() {
        return clsID;
    }

    public String getSelect() {
        return select;
    }

    public String getTitleID() {
        return titleID;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setClsID(String clsID) {
        this.clsID = clsID;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setTitleID(String titleID) {
        this.titleID = titleID;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
