/*
 * Finishes a login once a sub account has been fetched. Unless auto login was switched or the
 * activity is finishing, it stores the account as the logged account and checks real-name auth for
 * its open id. If auth is needed and not yet done, it records a track event and launches the auth
 * page for a result; otherwise it completes the login. The same steps appear in the upgrade tasks,
 * so keep them in sync.
 */
package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.track.TrackApi;

import java.util.HashMap;

/**
 * Task run once the sub account is fetched
 */
final class SubAccountGetTask implements Runnable {
    /**
     * hold presenter reference
     */
    final AutoLoginResultCallback presenter;

    /**
     * hold account info
     */
    final AccountInfo account;

    /**
     * default constructor
     *
     * @param presenter the presenter
     * @param account the account
     */
    SubAccountGetTask(final AutoLoginResultCallback presenter, final AccountInfo account) {
        this.presenter = presenter;
        this.account = account;
    }

    @Override
    public final void run() {
        // Checked when the task runs, not when it was created, so a switch or finishing activity
        // in between stops it before any state changes.
        if (presenter.loginPresenter.autoLoginSwitched || presenter.loginPresenter.activity.isFinishing()) {
            return;
        }

        // loggedAccount is set first; the open id and token below are read back through this
        // field.
        presenter.loginPresenter.loggedAccount = account;
        final String uId = presenter.loginPresenter.loggedAccount.getOpenId();
        final boolean needSubRealNameAuthentic = AccountConfig.getInstance(presenter.loginPresenter.context)
                .needRealNameAuth(uId, presenter.loginPresenter.packageName);
        final boolean hasRealNameAuthentic = AccountConfig.getInstance(presenter.loginPresenter.context)
                .isAlreadyRealNameAuth(uId);

        Logger.info("AutoLoginPresenter",
                "mAutoSubGetCallback, openId = " + uId
                        + " needRealNameAuth = " + needSubRealNameAuthentic
                        + "alreadyRealNameAuth" + hasRealNameAuthentic);

        // Only "needed and not yet done" opens the auth page. For example, needed but already
        // done, or not needed, goes straight to onLoginSuccess.
        if (needSubRealNameAuthentic && !hasRealNameAuthentic) {
            final HashMap authenticMap = new HashMap<>();
            authenticMap.put("alreadyLogin", "1");
            authenticMap.put("openid", uId);
            authenticMap.put("vivotoken", presenter.loginPresenter.loggedAccount.getVivoToken());

            TrackApi.addAccountTrackEvent(presenter.loginPresenter.activity, "121", "--",
                    presenter.loginPresenter.packageName, uId);
            PageLauncher.launchForResult(presenter.loginPresenter.activity, 28,
                    presenter.loginPresenter.packageName, authenticMap, 103);
        } else {
            presenter.loginPresenter.onLoginSuccess();
        }
    }
}
