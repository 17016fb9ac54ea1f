/*
 * Callbacks the comic view sends for chapter moves, scrolling and centre taps.
 */
package com.tortemex.fread.comic.view.comicView;

public interface ComicListener {
    void onNextChapter();
    void onPrevChapter();
    void onPageSettled();
    void onCenterTap();
}
