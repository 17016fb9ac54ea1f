/*
 * Screen contract for an album detail page: an empty state, the book's info, and a play-state
 * update carrying position, chapter and action.
 */
package com.tortemex.audiobooklib.audio.view.activity.views;

import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.mvp.MessageView;

public interface AlbumDetailView extends MessageView {

    void showEmpty();

    void showBookInfo(BookIBean book);

    void showPlayState(int position,boolean isFree, BookIBean book, BookDirectoryBean chapter, int action);
}
