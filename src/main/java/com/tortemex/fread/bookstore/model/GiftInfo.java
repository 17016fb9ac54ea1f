/*
 * Plain holder for one gift entry's icon URL, title, content and scrolls text, all kept as Strings
 * with no checks; each getter returns what its setter last stored, or null if it was never set.
 */
package com.tortemex.fread.bookstore.model;

public class GiftInfo {

    private String    iconUrl;
    private String    title;
    private String    content;
    private String scrolls;

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getScrolls() {
        return scrolls;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setScrolls(String scrolls) {
        this.scrolls = scrolls;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
