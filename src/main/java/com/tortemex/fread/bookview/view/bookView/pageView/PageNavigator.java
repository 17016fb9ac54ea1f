package com.tortemex.fread.bookview.view.bookView.pageView;

import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterLayout;

/**
 * Page navigation: access to the current, next and previous page and page turning.
 */

public interface PageNavigator {

    /**
     * Returns false when the given position cannot be shown.
     */
    boolean jumpTo(ChapterLayout chapterPosition);

    /**
     * Throws when the page cannot be turned.
     */
    void nextPage() throws Exception;

    void prevPage() throws Exception;

    ChapterLayout getCurrentPage();

    ChapterLayout getNextPage();

    ChapterLayout getPrevPage();

    void setPagingEnabled(boolean enabled);

    void setAutoTurn(boolean enabled);

}
