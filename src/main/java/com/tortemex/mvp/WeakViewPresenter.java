package com.tortemex.mvp;

import com.tortemex.mvp.presenter.Presenter;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so a request that answers after the screen is gone leaks nothing;
 * callbacks check isViewAttached before they use getView.
 */
public abstract class WeakViewPresenter<V extends MessageView> implements Presenter<V> {

    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        // This replaces any earlier view without detaching it.
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            // After this, getView returns null and isViewAttached returns false.
            viewRef.clear();
            viewRef = null;
        }
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * This is null after detach or once the view is collected, so keep the result in a local
     * rather than calling it twice.
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
