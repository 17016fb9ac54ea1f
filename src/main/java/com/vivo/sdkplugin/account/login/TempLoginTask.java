/*
 * Runnable that starts the guest login through AccountUtils.tempLogin2, passing the presenter's
 * callbacks and first-login flag. Before that it records on the presenter the dialog it was given,
 * the start time and the started flag.
 */
package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.AccountUtils;
import com.vivo.unionsdk.ui.LoadingDialog;

/**
 * Starts the guest login behind the given loading dialog, which its result closes.
 */
final class TempLoginTask implements Runnable {
    final DefaultLoginPresenter presenter;
    final LoadingDialog loadingDialog;

    TempLoginTask(DefaultLoginPresenter presenter, LoadingDialog loadingDialog) {
        this.presenter = presenter;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void run() {
        // When the activity is finishing, no login starts and the presenter's fields stay as they
        // were.
        if (presenter.activity.isFinishing()) {
            return;
        }
        // The presenter's state is set before tempLogin2 is called, so it is already in place when
        // the login's callbacks run.
        presenter.loadingDialog = loadingDialog;
        presenter.tempLoginStartTime = System.currentTimeMillis();
        presenter.tempLoginStarted = true;
        AccountUtils.tempLogin2(presenter.activity, presenter.appId, presenter.tempLoginCallback,
                presenter.forgotPwdCallback, presenter.firstLogin);
    }
}
