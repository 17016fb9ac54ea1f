/*
 * Describes one chapter download: book and chapter ids, chapter number, file path, a State value,
 * an int progress and a message. Progress and message are private and reached only through
 * accessors. The other fields are public, so writing them directly has the same effect as their
 * setters.
 */
package com.tortemex.fread.bookview.view.download.state;

import com.tortemex.http.model.State;

/**
 *  下载状态实体类
 */
public class DownloadState {

    /**
     * No range is enforced; any int, including negatives or values over 100, is stored.
     */
    private int progress; // 下载进度

    private String message;  // 下载信息

    public int chapterNum;  // 章节编号

    public String chapterId; // 章节id

    public String bookId;  // 书籍id

    public String filePath;  // 文件下载地址

    public State state;   // 下载状态

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBookId() {
        return bookId;
    }

    public String getFilePath() {
        return filePath;
    }

    public State getState() {
        return state;
    }
}
