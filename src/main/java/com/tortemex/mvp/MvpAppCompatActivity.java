package com.tortemex.mvp;

import android.os.Bundle;

import com.tortemex.mvp.presenter.Presenter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * AppCompatActivity that is a LifecycleProvider of ActivityEvent (requests bind to it) and
 * attaches the presenters of createPresenters to itself as their view.
 */
public abstract class MvpAppCompatActivity extends RxAppCompatActivity {

    private Presenter[] presenters;

    protected abstract Presenter[] createPresenters();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenters are made after super.onCreate, one new set per onCreate.
        presenters = createPresenters();
        MvpFragment.attach(presenters, this);
    }

    @Override
    protected void onDestroy() {
        // They are detached before super.onDestroy, so later callbacks find no view.
        MvpFragment.detach(presenters);
        super.onDestroy();
    }
}
