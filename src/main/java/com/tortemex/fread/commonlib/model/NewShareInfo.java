/*
 * Mutable holder for one share's title, text, icon URL and link URL. Each field starts as null and
 * changes only through its setter, and nothing is checked, so an empty or missing value passes
 * straight to the reader.
 */
package com.tortemex.fread.commonlib.model;

/**
 * What a share sends: title, text, icon and link (the server's "adInfo" object).
 */
public class NewShareInfo {
    private String title;
    private String content;
    private String iconUrl;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
