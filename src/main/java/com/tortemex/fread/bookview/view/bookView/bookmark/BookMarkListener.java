package com.tortemex.fread.bookview.view.bookView.bookmark;

/**
 * 书签增删监听器
 *
 */
public interface BookMarkListener {

    /**
     * 增加书签
     */
    void onAddBookmark();

    /**
     * 移除书签
     */
    void onDeleteBookmark();
	
}
