/*
 * Screen contract for a chapter directory: it receives the chapter list with the current chapter
 * and book, or an error or no-data state.
 */
package com.tortemex.audiobooklib.audio.view.activity.views;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.mvp.MessageView;

import java.util.List;

public interface DirectoryView  extends MessageView {

    void showDirectory(List<BookDirectoryBean> data, BookDirectoryBean currentChapter,BookIBean book);
    void showError();
    void showNoData();
}
