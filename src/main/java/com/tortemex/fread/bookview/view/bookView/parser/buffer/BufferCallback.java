/*
 * ChapterBuffer's hooks: it looks up a chapter's path, title and id while loading, then reports
 * the first load after open or any failure.
 */
package com.tortemex.fread.bookview.view.bookView.parser.buffer;

/**
 * Callback for book buffer.
 * 缓存器加载回调
 */

public interface BufferCallback {

    String getChapterText(String bookId, int chapterNum);

    String getChapterName(String bookId, int chapterNum);

    String getChapterId(String bookId, int chapterNum);

    void onBufferReady();

    void onBufferError(Exception e);

}
