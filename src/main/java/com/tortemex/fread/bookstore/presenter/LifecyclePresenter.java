package com.tortemex.fread.bookstore.presenter;

import com.tortemex.fread.bookstore.view.mvp.BookListView;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.b_2;

/**
 * Keeps the lifecycle provider given at construction; this class adds no requests of its own.
 */
public class LifecyclePresenter extends WeakViewPresenter<BookListView> {
    private b_2 lifecycleProvider;

    public LifecyclePresenter(b_2 lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }
}
