package com.tortemex.fread.bookview.view.bookView;

import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterLayout;

public interface BookViewListener {

    void onRefresh();

    void onPageSelected(int currentPosition);

    /**
     * Reports a touch that landed in a particular margin and area, at the given chapter, paragraph
     * and element indices.
     */
    void onAreaTouch(int margin, int area, int chapter, int paragraph, int element);

    void onMenuChanged(int scrollStateIdle, boolean shouldLoadPrev, boolean shouldLoadNext);

    void onLayoutReady(ChapterLayout layout);

    void onLinkClicked(String event, int page, int chapter, String data);

    void onDismiss();

    void onChapterLayoutChanged(ChapterLayout layout);

    /**
     * @return true, 如果消耗掉事件
     */
    boolean onAreaClick(int left, int top, int right, int bottom, int resourceId);
}
