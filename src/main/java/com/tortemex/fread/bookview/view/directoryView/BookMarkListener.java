/*
 * Defines the callbacks fired when a bookmark or chapter is tapped, or a bookmark is deleted.
 */
package com.tortemex.fread.bookview.view.directoryView;

import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

//书签接口
public interface BookMarkListener {
    void onBookMarkClick(BookMarkInfo mark); //点击书签回调

    void onChapterClick(String bookId, int chapterNum); //点击章节回调

    void onBookMarkDelete(BookMarkInfo mark);//书签删除按钮回调
}
