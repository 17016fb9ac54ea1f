/*
 * Serializable holder of three settable strings: select, titleID and titleName.
 */
package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * 功能描述：指示器显示的Bean
 */
public class IndicatorBean implements Serializable {

    private String select;
    private String titleID;
    private String titleName;

    /**
     * Sets only the title; select and titleID stay null until set, as do all three with the
     * no-argument constructor.
     */
    public IndicatorBean(String titleName) {
        this.titleName = titleName;
    }

    public IndicatorBean() {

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
