/*
 * Callbacks a listening view uses to stop playback, fetch current and prefetched chapter layouts,
 * load and select the next chapter, and decide on bookmarks.
 */
package com.tortemex.fread.bookview.view.bookView.listenView;

import com.tortemex.fread.bookview.view.bookView.parser.layout.ChapterLayout;

public interface ListenControl {
    void stopListen();//停止听书
    ChapterLayout loadNextChapter() throws Exception;//加载下一章
    ChapterLayout getCurrentChapter();//获取当前阅读的章节
    ChapterLayout getPrefetchChapter();//获取下一章节
    void setChapterNum(int chapterNum);//设置阅读章节
    boolean shouldDrawBookmark(ChapterLayout currentChapter);//是否显示书签
    void setListenEnded(boolean listenEnded);
}
