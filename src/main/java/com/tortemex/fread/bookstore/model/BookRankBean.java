/*
 * Serializable page payload for a ranking screen: a list of tab titles and a list of book-store
 * cells, both stored and returned as the same references.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

public class BookRankBean implements Serializable {
    private List<TabTitleIBean> titleItems;
    /**
     * Null until set, and the getter passes it back unchanged, so callers check for null before
     * iterating.
     */
    private List<BookStoreCellBean> contentList;

    public List<BookStoreCellBean> getContentList() {
        return contentList;
    }

    public List<TabTitleIBean> getTitleItems() {
        return titleItems;
    }

    public void setContentList(List<BookStoreCellBean> contentList) {
        this.contentList = contentList;
    }

    public void setTitleItems(List<TabTitleIBean> titleItems) {
        this.titleItems = titleItems;
    }

    @Override
    public String toString() {
        return "BookRoomDataBean{" +
                "titleItems=" + titleItems +
                ", contentList=" + contentList +
                '}';
    }
}
