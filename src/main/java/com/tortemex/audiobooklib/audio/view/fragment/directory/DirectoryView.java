/*
 * Callbacks a directory screen implements so a presenter can toggle a loading state, push the
 * chapter list with its latest entry, and deliver one or a page of NumberBean items.
 */
package com.tortemex.audiobooklib.audio.view.fragment.directory;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.NumberBean;
import com.tortemex.mvp.MessageView;

import java.util.List;

public interface DirectoryView extends MessageView {
    void showLoading();

    void hideLoading();

    void showDirectory(List<BookDirectoryBean> directorys, BookDirectoryBean latestDirectory);

    void showNumber(NumberBean numberBean);

    void showNumbers(List<NumberBean> numberList, boolean hasNextPage);
}
