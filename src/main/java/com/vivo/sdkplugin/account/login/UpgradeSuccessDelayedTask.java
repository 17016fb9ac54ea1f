/*
 * Completes login 3000 ms after the upgrade button of the upgrade dialog is clicked. Unless auto
 * login was switched or the activity is finishing, it stores the upgrade callback's account as the
 * logged account and checks real-name auth for its open id. When auth is needed and not yet done,
 * it records a track event and launches the auth page for a result with the open id and token;
 * otherwise onLoginSuccess runs. These steps match UpgradeSuccessTask and UpgradeFailedTask except
 * for the log text.
 */
package com.vivo.sdkplugin.account.login;

import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.track.TrackApi;

import java.util.HashMap;

/**
 * Account upgrade success auth delayed task
 */
final class UpgradeSuccessDelayedTask implements Runnable {
    /**
     * Hold parent click listener reference
     */
    final UpgradeRetryClickListener parent;

    /**
     * Default constructor
     *
     * @param parent the parent
     */
    UpgradeSuccessDelayedTask(final UpgradeRetryClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Checked at run time, after the delay, so a switch or finishing activity since the click
        // stops the task before any state changes.
        if (parent.presenter.presenter.autoLoginSwitched
                || parent.presenter.presenter.activity.isFinishing()) {
            return;
        }

        // Set before the reads below, which go through loggedAccount for the open id and token.
        parent.presenter.presenter.loggedAccount = parent.presenter.account;
        final String uId = parent.presenter.presenter.loggedAccount.getOpenId();
        final boolean needSubRealNameAuthentic = AccountConfig.getInstance(parent.presenter.presenter.context)
                .needRealNameAuth(uId, parent.presenter.presenter.packageName);
        final boolean hasRealNameAuthentic = AccountConfig.getInstance(parent.presenter.presenter.context)
                .isAlreadyRealNameAuth(uId);

        Logger.info("AutoLoginPresenter",
                "requestUpgrade succ upgrade, openId = " + uId
                        + " needRealNameAuth = " + needSubRealNameAuthentic
                        + "alreadyRealNameAuth" + hasRealNameAuthentic);

        // For example, auth needed and already done skips the auth page and finishes login at
        // once.
        if (needSubRealNameAuthentic && !hasRealNameAuthentic) {
            final HashMap authenticMap = new HashMap<>();
            authenticMap.put("alreadyLogin", "1");
            authenticMap.put("openid", uId);
            authenticMap.put("vivotoken", parent.presenter.presenter.loggedAccount.getVivoToken());

            TrackApi.addAccountTrackEvent(parent.presenter.presenter.activity, "121", "--",
                    parent.presenter.presenter.packageName, uId);
            PageLauncher.launchForResult(parent.presenter.presenter.activity, 28,
                    parent.presenter.presenter.packageName, authenticMap, 103);
        } else {
            parent.presenter.presenter.onLoginSuccess();
        }
    }
}
