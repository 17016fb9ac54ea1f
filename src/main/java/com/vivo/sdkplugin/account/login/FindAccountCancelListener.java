/*
 * Finishes the activity when the recovery-choice dialog is cancelled, but only if the presenter
 * reached through the result callback holds an account.
 */
package com.vivo.sdkplugin.account.login;

import android.content.DialogInterface;

/**
 * 视图退出监听所有有，不仅仅局限于按键退出
 * 
 */
final class FindAccountCancelListener implements DialogInterface.OnCancelListener {

    final FindAccountResultCallback callback;

    FindAccountCancelListener(FindAccountResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback.presenter.accountInfo != null) {
            callback.presenter.activity.finish();
        }
    }
}
