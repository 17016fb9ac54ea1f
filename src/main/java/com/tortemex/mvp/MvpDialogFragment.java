/*
 * Creates its presenters each time the dialog's view is created and attaches them with this dialog
 * fragment as their view. They are detached before the view is destroyed. It reuses MvpFragment's
 * static helpers, and through RxDialogFragment it is a lifecycle provider that requests can bind
 * to.
 */
package com.tortemex.mvp;

import android.os.Bundle;
import android.view.View;

import com.tortemex.mvp.presenter.Presenter;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

/**
 * Support DialogFragment with the same presenter handling as MvpFragment.
 */
public abstract class MvpDialogFragment extends RxDialogFragment {

    private Presenter[] presenters;

    protected abstract Presenter[] createPresenters();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh array is made for every view, replacing the one detached in the last
        // onDestroyView.
        presenters = createPresenters();
        MvpFragment.attach(presenters, this);
    }

    @Override
    public void onDestroyView() {
        // Detaching before super means presenters drop the view while it still exists. A null
        // array, left when no view was ever created, is skipped.
        MvpFragment.detach(presenters);
        super.onDestroyView();
    }
}
