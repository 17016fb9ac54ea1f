/*
 * Opens page 4 for the presenter's app id with "visitor" set to "1" and "openId" set to the
 * current account's sub open id.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.vivo.unionsdk.page.PageLauncher;

import java.util.HashMap;

/**
 * The upgrade dialog's commit: opens the login page for the visitor to upgrade.
 */
final class TempUpdateVisitorClickListener implements View.OnClickListener {
    final DefaultLoginPresenter presenter;

    TempUpdateVisitorClickListener(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        HashMap params = new HashMap();
        params.put("visitor", "1");
        // With no current account, the key is still put with a null value, which HashMap allows.
        params.put("openId", presenter.currentAccount == null ? null : presenter.currentAccount.getSubOpenId());
        PageLauncher.launch(presenter.activity, 4, presenter.appId, params);
    }
}
