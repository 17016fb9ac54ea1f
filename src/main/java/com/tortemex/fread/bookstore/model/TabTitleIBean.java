/*
 * Serializable bean for one channel tab: id, display name, URL, selection flag, category id and
 * layout type, all stored as Strings. Lists of these are written to preferences as JSON and read
 * back to build the book room tabs.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

public class TabTitleIBean implements Serializable{
    private String titleID;//栏目Id
    private String titleName;//名称
    private String url;//url
    /**
     * The selection state is text rather than a boolean, so callers compare its string value.
     */
    private String select;//是否被选中
    private String clsID;//栏目类型
    private String type;//显示内容布局形式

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

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
