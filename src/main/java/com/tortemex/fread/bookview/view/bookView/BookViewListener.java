package com.tortemex.fread.bookview.view.bookView;

import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterLayout;

public interface BookViewListener {

    void onListenStopped();

    void onChapterNumChanged(int chapterNum);

    /**
     * Removes the bookmarks of a chapter whose offsets lie in the page's range.
     */
    void removeBookMark(int chapterNum, int startLine, int startOffset, int endLine, int endOffset);

    void openChapter(int chapterNum, boolean ignoreChapterCheck, boolean buyChapter);

    /**
     * The reader turned back past the start of this chapter.
     */
    void composePre(ChapterLayout layout);

    void addBookMark(String chapterName, int chapterNum, int startOffset, String firstLine);

    void onCenterTap();

    /**
     * The reader turned on past the end of this chapter.
     */
    void composeNext(ChapterLayout layout);

    /**
     * @return true, 如果该页有书签
     */
    boolean checkAdReady(int chapterNum, int startLine, int startOffset, int endLine, int endOffset);
}
