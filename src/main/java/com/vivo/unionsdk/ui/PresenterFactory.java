package com.vivo.unionsdk.ui;

import android.view.ViewGroup;

import com.dalrevex.apps.presenter.ViewPresenter;

/**
 * Makes the presenter of a new row of a CommonListView.
 */
public abstract class PresenterFactory {
    /**
     * Called only when there is no recycled row view to reuse.
     */
    public abstract ViewPresenter createPresenter(ViewGroup parent);
}
