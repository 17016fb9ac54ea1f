/*
 * Closes the hosting activity when a dialog is cancelled, but only if the presenter reached
 * through the held callback already has an account. With no account, cancelling leaves the
 * activity open.
 */
package com.vivo.sdkplugin.account.login;

import android.content.DialogInterface;

/**
 * 对话框取消时关闭Activity
 * 
 */
final class AutoLoginCancelListener implements DialogInterface.OnCancelListener {
    /**
     * 所属的回调
     */
    final SubAccountCallback presenter;

    /**
     * 构造方法
     * 
     * @param callback
     */
    AutoLoginCancelListener(SubAccountCallback callback) {
        this.presenter = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (presenter.presenter.accountInfo != null) {
            presenter.presenter.activity.finish();
        }
    }
}
