/*
 * Describes one chapter entry in a book's directory: owner username, book id, chapter number, name
 * and id, two URLs, an offset, a timestamp, a download status, and VIP and paid flags.
 * BookDirectoryList holds these entries in its list. Each of the two flags has two getter names
 * and two setter names that share a single field.
 */
package com.tortemex.fread.commonlib.model.read;

import com.tortemex.analytics.db.annotations.Transient;

import java.io.Serializable;

public class BookDirectoryInfo implements Serializable {

    /**
     * A fixed UID keeps previously serialized instances readable after recompiling, as long as
     * field changes stay serialization-compatible.
     */
    @Transient
    private static final long serialVersionUID = -7971403280703417665L;
    /**
     * id and downloadStatus have no initializer and start at 0, which differs from
     * DOWNLOAD_SUCCESS (1).
     */
    private int id;

    private String username;
    private String bookId;
    /**
     * The offset is stored as text; nothing here parses or checks it.
     */
    private String chapterAbsoluteOffset;
    private int downloadStatus;
    /**
     * chapterNum, chapterName and chapterID default to 0, "" and ""; bookId, username, timestamp
     * and both URLs default to null.
     */
    private int chapterNum = 0;
    private String chapterName = "";
    private String chapterID = "";
    private String timestamp;
    private String chapterUrl;
    private String chapterFutrueUrl;
    private boolean isVipChapter = false;
    private boolean isPay = false;

    @Transient
    public static final int DOWNLOAD_SUCCESS = 1;

    public String getBookId() {
        return bookId;
    }

    public String getChapterAbsoluteOffset() {
        return chapterAbsoluteOffset;
    }

    public String getChapterFutrueUrl() {
        return chapterFutrueUrl;
    }

    public String getChapterID() {
        return chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public int getId() {
        return id;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public boolean getIsVipChapter() {
        return isVipChapter;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Reads the same field as getIsPay; setIsPay and setPay both write it.
     */
    public boolean isPay() {
        return isPay;
    }

    /**
     * Reads the same field as getIsVipChapter; setIsVipChapter and setVipChapter both write it.
     */
    public boolean isVipChapter() {
        return isVipChapter;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterAbsoluteOffset(String chapterAbsoluteOffset) {
        this.chapterAbsoluteOffset = chapterAbsoluteOffset;
    }

    public void setChapterFutrueUrl(String chapterFutrueUrl) {
        this.chapterFutrueUrl = chapterFutrueUrl;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    public void setIsVipChapter(boolean isVipChapter) {
        this.isVipChapter = isVipChapter;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVipChapter(boolean vipChapter) {
        isVipChapter = vipChapter;
    }
}
