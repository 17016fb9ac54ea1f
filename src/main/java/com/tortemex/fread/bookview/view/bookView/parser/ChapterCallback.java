/*
 * Caller hooks for BookLoader: getChapterName gives the chapter file path, getChapterText its
 * title; then readiness or an error is reported.
 */
package com.tortemex.fread.bookview.view.bookView.parser;

/**
 * 章节加载回调
 */

public interface ChapterCallback {

    String getChapterText(String booKID, int chapterNum);

    String getChapterName(String bookId, int chapterNum);

    String getChapterId(String bookId, int chapterNum);

    void onChapterReady();

    void onError(String message);

}
