/*
 * Serializable category channel: a title, a channel id, a selection flag and a nested list of
 * category items, where each ClassfyItem has a name, an id and its own selection flag. At both
 * levels only the string "1" counts as selected.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

public class ClassifyBean implements Serializable {


    private String title;
    private String select;
    private String channelId;
    /**
     * A list of lists, where each inner list is one group of ClassfyItem; the getter returns the
     * outer list as stored, with no copying.
     */
    private List<List<ClassfyItem>> classfys;

    public String getChannelId() {
        return channelId;
    }

    public List<List<ClassfyItem>> getClassfys() {
        return classfys;
    }

    public String getSelect() {
        return select;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Calls equals on the literal, so a null select gives false rather than throwing; "0", "true"
     * and "" are also false.
     */
    public boolean isSelected(){
        return "1".equals(select);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setClassfys(List<List<ClassfyItem>> classfys) {
        this.classfys = classfys;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class ClassfyItem implements Serializable {

        private String clsName;
        private String select;
        private String clsID;

        public String getClsID() {
            return clsID;
        }

        public String getClsName() {
            return clsName;
        }

        public String getSelect() {
            return select;
        }

        public boolean isSelected(){
            return "1".equals(select);
        }

        public void setClsID(String clsID) {
            this.clsID = clsID;
        }

        public void setClsName(String clsName) {
            this.clsName = clsName;
        }

        public void setSelect(String select) {
            this.select = select;
        }
    }

}
