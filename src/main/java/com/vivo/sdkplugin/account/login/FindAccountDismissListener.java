/*
 * Finishes the activity when the attached dialog is cancelled, but only once the presenter holds
 * an account; otherwise cancelling leaves the activity running.
 */
package com.vivo.sdkplugin.account.login;

import android.content.DialogInterface;

/**
 * 视图取消时关闭Activity
 * 
 */
final class FindAccountDismissListener implements DialogInterface.OnCancelListener {

    /**
     * 当前视图控制器
     */
    final FindAccountPresenter presenter;

    /**
     * 构造方法
     * 
     * @param presenter
     *            视图控制器
     */
    FindAccountDismissListener(FindAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (presenter.accountInfo != null) {
            presenter.activity.finish();
        }
    }

}
