/*
 * Activity base that obtains its presenter from createPresenter and attaches itself as the view
 * before the superclass onCreate runs, then detaches it after the superclass onDestroy.
 */
package com.tortemex.audiobooklib.base;

import android.os.Bundle;

import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

public abstract class MVPBaseActivity<V extends BaseView, T extends BasePresenter<V>> extends FYBaseFragmentActivity {
    protected T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        // The cast is unchecked, so the subclass must itself implement V.
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract T createPresenter();

}
