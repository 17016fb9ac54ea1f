/*
 * Binds a weak-view presenter to BookListView and keeps the LifecycleProvider given to its
 * constructor.
 */
package com.tortemex.fread.bookstore.presenter;

import com.tortemex.fread.bookstore.view.mvp.BookListView;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class LifecyclePresenter extends WeakViewPresenter<BookListView> {
    private LifecycleProvider lifecycleProvider;

    public LifecyclePresenter(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }
}
