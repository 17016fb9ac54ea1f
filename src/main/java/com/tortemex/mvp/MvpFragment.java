/*
 * Creates presenters when the fragment's view is created and detaches them in onDestroyView, so no
 * presenter keeps a view longer than the fragment's view exists. The static attach and detach
 * helpers are shared with MvpDialogFragment and MvpAppCompatActivity. Both skip a null array and
 * null entries, so createPresenters may return null or leave gaps.
 */
package com.tortemex.mvp;

import android.os.Bundle;
import android.view.View;

import com.tortemex.mvp.presenter.Presenter;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Support Fragment that is a LifecycleProvider of FragmentEvent and attaches the presenters of
 * createPresenters once its view exists (subclasses make them while building the view).
 */
public abstract class MvpFragment extends RxFragment {

    private Presenter[] presenters;

    protected abstract Presenter[] createPresenters();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenters = createPresenters();
        // createPresenters runs after super.onViewCreated, so subclasses can use views found
        // during view creation.
        attach(presenters, this);
    }

    @Override
    public void onDestroyView() {
        detach(presenters);
        super.onDestroyView();
    }

    /**
     * The raw Presenter type means the view's type is not checked here. A view that does not match
     * the presenter's type parameter fails only where the presenter later uses it as that type.
     */
    @SuppressWarnings("unchecked")
    static void attach(Presenter[] presenters, Object view) {
        if (presenters != null) {
            for (Presenter presenter : presenters) {
                if (presenter != null) {
                    presenter.attachView(view);
                }
            }
        }
    }

    /**
     * Each presenter is told to drop its view. Calling this with the same array twice is harmless
     * for WeakViewPresenter, whose detachView does nothing once its reference is null.
     */
    static void detach(Presenter[] presenters) {
        if (presenters != null) {
            for (Presenter presenter : presenters) {
                if (presenter != null) {
                    presenter.detachView();
                }
            }
        }
    }
}
