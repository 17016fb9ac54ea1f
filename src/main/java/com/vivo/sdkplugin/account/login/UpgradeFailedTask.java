/*
 * Completes login after the upgrade info request fails; UpgradeRequestCallback.onFailure posts it
 * to run after 3000 ms. Unless auto login was switched or the activity is finishing, it stores the
 * callback's account as the logged account and checks real-name auth for its open id. Auth that is
 * needed but not done leads to a track event and the auth page; otherwise onLoginSuccess runs. A
 * failed upgrade check does not block login.
 */
package com.vivo.sdkplugin.account.login;

import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.track.TrackApi;

import java.util.HashMap;

/**
 * Account upgrade failed task
 */
final class UpgradeFailedTask implements Runnable {
    /**
     * Hold presenter reference
     */
    final UpgradeRequestCallback presenter;

    /**
     * Default constructor
     *
     * @param presenter the presenter
     */
    UpgradeFailedTask(final UpgradeRequestCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Checked at run time, 3000 ms after posting, so a switch or closing activity in the
        // meantime cancels the task.
        if (presenter.presenter.autoLoginSwitched || presenter.presenter.activity.isFinishing()) {
            return;
        }

        // The open id and token below are read back through loggedAccount, so it must be set
        // first.
        presenter.presenter.loggedAccount = presenter.account;
        final String uId = presenter.presenter.loggedAccount.getOpenId();
        final boolean needSubRealNameAuthentic = AccountConfig.getInstance(presenter.presenter.context)
                .needRealNameAuth(uId, presenter.presenter.packageName);
        final boolean hasRealNameAuthentic = AccountConfig.getInstance(presenter.presenter.context)
                .isAlreadyRealNameAuth(uId);

        Logger.info("AutoLoginPresenter",
                "requestUpgrade failed, openId = " + uId
                        + " needRealNameAuth = " + needSubRealNameAuthentic
                        + "alreadyRealNameAuth" + hasRealNameAuthentic);

        // Only the case where auth is needed and not yet done opens the auth page, with the open
        // id and token; every other case finishes login.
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
