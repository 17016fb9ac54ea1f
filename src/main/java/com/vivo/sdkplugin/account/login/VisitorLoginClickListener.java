/*
 * Handles the visitor button of the upgrade dialog. It dismisses the presenter's dialog, then
 * launches a page with visitor set to "1" and the account's sub open id as openId. A null account
 * passes null as openId rather than failing.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.page.PageLauncher;

import java.util.HashMap;

@Instrumented
final class VisitorLoginClickListener implements View.OnClickListener {
    /**
     * hold presenter reference
     */
    final UpgradeRequestCallback presenter;

    /**
     * default constructor
     *
     * @param presenter the presenter
     */
    VisitorLoginClickListener(final UpgradeRequestCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, VisitorLoginClickListener.class);
        // The dialog is dismissed before the new page is launched.
        presenter.presenter.dismissDialog();

        final HashMap params = new HashMap<>();
        params.put("visitor", "1");
        // A HashMap accepts a null value, so openId is still present as a key when there is no
        // account.
        params.put("openId", presenter.account == null ? null : presenter.account.getSubOpenId());
        PageLauncher.launch(presenter.presenter.activity, 4,
                presenter.presenter.packageName, params);
    }
}
