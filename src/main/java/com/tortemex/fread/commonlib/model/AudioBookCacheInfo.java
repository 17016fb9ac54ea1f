package com.tortemex.fread.commonlib.model;

/**
 * Where an audiobook was left: the chapter and the play position in it.
 */
public class AudioBookCacheInfo {
    private String bookId;
    private String chapterId;
    /**
     * A long, like the table's integer progress column, which SQLite stores in up to 8 bytes.
     */
    private long progress;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
