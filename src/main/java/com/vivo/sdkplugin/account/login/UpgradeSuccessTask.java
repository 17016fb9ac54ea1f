/*
 * Completes login 3000 ms after the upgrade check reports neither flag set. Unless auto login was
 * switched or the activity is finishing, it stores the callback's account as the logged account
 * and checks real-name auth for its open id. If auth is needed and not yet done, it records a
 * track event and launches the auth page for a result; otherwise onLoginSuccess runs. These steps
 * match the other upgrade tasks except for the log message.
 */
package com.vivo.sdkplugin.account.login;

import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.track.TrackApi;

import java.util.HashMap;

/**
 * Account upgrade success task
 */
final class UpgradeSuccessTask implements Runnable {
    /**
     * Hold presenter reference
     */
    final UpgradeRequestCallback presenter;

    /**
     * Default constructor
     *
     * @param presenter the presenter
     */
    UpgradeSuccessTask(final UpgradeRequestCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Checked when the delayed task runs, so a switch or closing activity during the delay
        // cancels it.
        if (presenter.presenter.autoLoginSwitched || presenter.presenter.activity.isFinishing()) {
            return;
        }

        // Must come before the open id and token reads, which go through loggedAccount.
        presenter.presenter.loggedAccount = presenter.account;
        final String uId = presenter.presenter.loggedAccount.getOpenId();
        final boolean needSubRealNameAuthentic = AccountConfig.getInstance(presenter.presenter.context)
                .needRealNameAuth(uId, presenter.presenter.packageName);
        final boolean hasRealNameAuthentic = AccountConfig.getInstance(presenter.presenter.context)
                .isAlreadyRealNameAuth(uId);

        Logger.info("AutoLoginPresenter",
                "requestUpgrade succ, openId = " + uId
                        + " needRealNameAuth = " + needSubRealNameAuthentic
                        + "alreadyRealNameAuth" + hasRealNameAuthentic);

        // Auth needed but already done, or not needed at all, both reach onLoginSuccess.
        if (needSubRealNameAuthentic && !hasRealNameAuthentic) {
            final HashMap authenticMap = new HashMap<>();
            authenticMap.put("alreadyLogin", "1");
            authenticMap.put("openid", uId);
            authenticMap.put("vivotoken", presenter.presenter.loggedAccount.getVivoToken());

            TrackApi.addAccountTrackEvent(presenter.presenter.activity, "121", "--",
                    presenter.presenter.packageName, uId);
            PageLauncher.launchForResult(presenter.presenter.activity, 28,
                    presenter.presenter.packageName, authenticMap, 103);
        } else {
            presenter.presenter.onLoginSuccess();
        }
    }
}
