/*
 * Base for dialogs that rise from the bottom: the base dialog's window is pinned to the bottom
 * edge, and its root view is handed to setupContent once the views are ready.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.view.dialog.BaseDialogFragment;
import com.tortemex.mvp.presenter.Presenter;

/**
 * 底部弹出的对话框：占满屏宽，内容由子类在setupContent中绑定。
 */
public abstract class BaseContentBottomDialogFragment extends BaseDialogFragment {

    /**
     * Binds the inflated layout; runs once the view exists.
     */
    protected void setupContent(View contentView, LayoutInflater inflater) {
    }

    @Override
    protected void onWindowSetup() {
        window.setGravity(Gravity.BOTTOM);
        // The dialog spans the full screen width but is only as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onViewsReady() {
        setupContent(rootView, LayoutInflater.from(getActivity()));
    }

    @Override
    protected Presenter[] createPresenters() {
        // An empty array, so no presenters are attached.
        return new Presenter[0];
    }
}
