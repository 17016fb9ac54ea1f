/*
 * Declares what a reading view offers its callers: reload and redraw, page turns, font, theme,
 * margin and language settings, bookmark state, listening control, and view release. Several
 * listening queries are declared void, so callers get no value back from them.
 */
package com.tortemex.fread.bookview.view.control;

public interface BookViewControl {

    void reloadPage();

    void setFontSize(int line,float textSize);

    void setPageTheme(int bgResId,int textColor);

    void setLanguage(String language);

    void refreshPage(boolean showAnim);

    void setPageMargins(boolean isHasLetter, int left, int top, int right, int bottom);

    boolean isTouchInCenter(float downX, float downY, int touchSlop);

    void turnToPreviousPage();

    void playListen(String content);

    void turnToNextPage();

    void showBookMark();

    void checkCurrentPage();

    boolean isBookMarked();

    void releaseViews();

    void initListenView();

    void isListening();

    void stopListening();

    void isListenPlaying();

    void isListenPaused();

    boolean resetPageView();

    void clearPageCache();
}
