/*
 * Holds the attached view for subclasses; detachView does nothing, so the view field stays set
 * after detaching.
 */
package com.tortemex.audiobooklib.base;

public abstract class BasePresenter<T extends BaseView> {
    protected T view;

    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
    }
}
