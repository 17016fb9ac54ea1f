/*
 * Base fragment that inflates its layout once, keeps it in rootView and binds ButterKnife views to
 * it, then calls initPresenter and initView on every onCreateView. Subclasses supply the layout
 * through getLayoutId and set up views in initView. The binding is undone in onDestroy rather than
 * when the view goes away, so it lasts as long as the fragment instance.
 */
package com.melrevia.common.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.MvpFragment;
import com.tortemex.mvp.presenter.Presenter;

public abstract class BaseFragment extends MvpFragment {
    public AppCompatActivity activity = null;
    public View rootView = null;
    protected Unbinder unbinder;
    private BaseDialog loadingDialog = null;

    @Override
    protected Presenter[] createPresenters() {
        // No presenters by default; subclasses override this to return theirs.
        return new Presenter[0];
    }

    protected void initPresenter() {
        SystemLineUtils.compareValues("AAA", "initPresenter");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Only a showing dialog is dismissed, and the reference is dropped afterwards, so a repeated
     * call does nothing.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            SystemLineUtils.defaultCode();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected boolean needLoad = true;



    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view kept from an earlier onCreateView is returned again. Inflation and binding
        // therefore happen once per fragment instance, while initPresenter and initView run on
        // every call and must tolerate being repeated.
        if (rootView == null) {
            int layoutId = getLayoutId();
            if (layoutId == 0) {
                throw new IllegalStateException("layoutId can not be 0");
            }
            this.activity = (AppCompatActivity) getActivity();
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(layoutId, container, false);
            unbinder = ButterKnife.bind(this, rootView);
        }
        initPresenter();
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
