package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * The latest chapter of a book on its detail page: its title, its number and when it came out
 * (milliseconds, as text).
 */
public class ChapterIBean implements Serializable {

    private String title;
    /**
     * Milliseconds as text; it must be parsed to a number before it can be shown as a date.
     */
    private String updateDate;
    /**
     * Text, not a number, as the detail gives it.
     */
    private String partNum;

    public String getTitle() {
        return title;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getPartNum() {
        return partNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }
}
