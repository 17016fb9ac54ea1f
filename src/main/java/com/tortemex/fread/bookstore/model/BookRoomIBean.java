/*
 * Serializable entry in the book-room content list, holding a category id, an image address, a
 * jump scheme, a title and a description as plain strings.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

public class BookRoomIBean implements Serializable {


    private String classifyID;
    private String imageUrl;
    /**
     * Stored as an unparsed string; nothing in this class checks that it forms a valid URI.
     */
    private String scheme;
    private String title;
    private String desc;

    public String getClassifyID() {
        return classifyID;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }

    public void setClassifyID(String classifyID) {
        this.classifyID = classifyID;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints all five fields and quotes each value, so a field never set shows as 'null'.
     */
    @Override
    public String toString() {
        return "BookRoomIBean{" +
                "classifyID='" + classifyID + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", scheme='" + scheme + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
