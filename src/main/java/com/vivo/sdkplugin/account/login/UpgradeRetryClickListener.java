/*
 * Handles the upgrade button of the upgrade dialog by posting UpgradeSuccessDelayedTask on the
 * auto login presenter's handler; the task re-checks its guards when it runs after 3000 ms.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class UpgradeRetryClickListener implements View.OnClickListener {
    /**
     * Hold presenter reference
     */
    final UpgradeRequestCallback presenter;

    /**
     * Default constructor
     *
     * @param presenter the presenter
     */
    UpgradeRetryClickListener(final UpgradeRequestCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(final View view) {
        CrashTrail.getInstance().onClickEventEnter(view, UpgradeRetryClickListener.class);
        presenter.presenter.handler.postDelayed(new UpgradeSuccessDelayedTask(this), 3000);
    }
}
