/*
 * Mutable record of one chapter download: book id, chapter number, chapter address, an int
 * download status and a local file path. Every field is set and read through plain accessors with
 * no checks, so nulls and any status value are stored exactly as given.
 */
package com.tortemex.fread.bookview.view.download.bean;

public class DownloadRecord {

    private String bookId;

    private int chapterNum;

    private String chapterUrl;

    private int downloadStatus;

    private String filePath;

    public String getBookId() {
        return bookId;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }
}
