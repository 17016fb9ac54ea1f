package com.tortemex.mvp.presenter;

/**
 * A presenter that the Mvp base classes attach to their view when it is created and detach when
 * it goes away.
 */
public interface Presenter<V> {

    /**
     * It is called once per created view, and detachView when that view is destroyed.
     */
    void attachView(V view);

    void detachView();
}
