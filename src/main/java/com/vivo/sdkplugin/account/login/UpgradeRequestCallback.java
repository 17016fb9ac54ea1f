/*
 * Decides what follows the upgrade check. Null result data is handled as a failure. If either flag
 * equals 1, an upgrade dialog is shown whose buttons lead to visitor login or a delayed success
 * task. Otherwise, and also on failure, a task completes login after 3000 ms on the presenter's
 * handler.
 */
package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.TempUpdateDialog;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

/**
 * Account upgrade request callback
 */
final class UpgradeRequestCallback implements RequestCallback {
    /**
     * Hold presenter reference
     */
    final AutoLoginPresenter presenter;

    /**
     * Hold account reference
     */
    final AccountInfo account;

    /**
     * Default constructor
     *
     * @param presenter the presenter
     * @param account the account
     */
    UpgradeRequestCallback(final AutoLoginPresenter presenter, final AccountInfo account) {
        this.presenter = presenter;
        this.account = account;
    }

    @Override
    public final void onSuccess(final LoadResult result) {
        final AccountInfo accountInfo = (AccountInfo) result.getData();
        // onFailure does not read its argument, so null is passed through.
        if (accountInfo == null) {
            onFailure(null);
            return;
        }

        // Only exactly 1 counts: remind 0 and force 1 shows the dialog, while 0 and 0, or 2 and 0,
        // goes to UpgradeSuccessTask.
        final boolean isRemindUpgrade = (1 == accountInfo.getRemindUpgrade());
        final boolean isNeedUpgrade = (1 == accountInfo.getForceUpgrade());

        if (isRemindUpgrade || isNeedUpgrade) {
            final TempUpdateDialog dialog = new TempUpdateDialog(presenter.activity, 1,
                    new VisitorLoginClickListener(this),
                    new UpgradeRetryClickListener(this), presenter.packageName);
            // The dialog is always built but shown only while the activity exists and is not
            // finishing.
            if (presenter.activity != null && !presenter.activity.isFinishing()) {
                dialog.show();
            }
        } else {
            presenter.handler.postDelayed(new UpgradeSuccessTask(this), 3000);
        }
    }

    @Override
    public final void onFailure(final RequestError requestError) {
        presenter.handler.postDelayed(new UpgradeFailedTask(this), 3000);
    }
}
