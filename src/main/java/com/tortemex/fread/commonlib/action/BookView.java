/*
 * Declares the MVP view contract for a book screen: progress updates, a loading state and display
 * of a book's details.
 */
package com.tortemex.fread.commonlib.action;

import com.tortemex.mvp.MessageView;

/*
 *
 * 书籍视图接口
 */
public interface BookView extends MessageView {
    /*
     *
     * 设置进度
     */
    void setProgress(int progress);

    /*
     *
     * 显示加载中
     */
    void showLoading();

    void showBookInfo(String id, String name, String coverUrl, int score, int downNum);
}
