/*
 * Fragment base that builds its presenter and attaches itself as the view right after the
 * superclass onCreate, and detaches it after onDestroy.
 */
package com.tortemex.audiobooklib.base;

import android.os.Bundle;

import com.melrevia.common.view.base.BaseFragment;

public abstract class MVPBaseFragment<V extends BaseView, T extends BasePresenter<V>> extends BaseFragment {

    protected T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike MVPBaseActivity, the presenter is created after the superclass onCreate, so it
        // does not exist yet while that call runs.
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    protected abstract T createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
