/*
 * Serializable page payload for the book room: tab titles plus content entries of BookRoomIBean,
 * each list stored and returned by reference without copying.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

public class BookRoomDataBean implements Serializable {

    private List<TabTitleIBean> titleItems;
    /**
     * Unlike the ranking payload, the entries here are BookRoomIBean items holding a title, image,
     * description, category id and scheme, not store cells.
     */
    private List<BookRoomIBean> contentList;

    public List<BookRoomIBean> getContentList() {
        return contentList;
    }

    public List<TabTitleIBean> getTitleItems() {
        return titleItems;
    }

    public void setContentList(List<BookRoomIBean> contentList) {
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
