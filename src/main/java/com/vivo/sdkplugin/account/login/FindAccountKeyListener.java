/*
 * Intercepts the back and home keys on the find-account dialogs. It marks pending requests as
 * cancelled, closes the loading and choice dialogs, and finishes the activity when an account
 * exists.
 */
package com.vivo.sdkplugin.account.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.vivo.unionsdk.Logger;

/**
 * 返回键监听器
 * 
 */
final class FindAccountKeyListener implements DialogInterface.OnKeyListener {
    /**
     * 对应的视图控制器
     */
    final FindAccountPresenter presenter;

    /**
     * 构造方法
     * 
     * @param presenter
     *            视图控制器
     */
    FindAccountKeyListener(FindAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            Logger.d("FindAccountPresenter", "onKey(),--------keyCode=" + keyCode);
            // Set first, so that result callbacks arriving later drop their data instead of
            // opening dialogs.
            presenter.cancelRequest = true;
            presenter.dismissLoading();
            presenter.removeInfoSelectDialog();
            if (presenter.accountInfo != null) {
                presenter.activity.finish();
            }
            // Returning true consumes both keys, so the dialog's default handling does not run;
            // other keys pass through.
            return true;
        } else {
            return false;
        }
    }
}
