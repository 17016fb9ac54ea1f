package com.vivo.sdkplugin.account.login;

import android.view.View;

/**
 * The upgrade dialog's cancel: the visitor signs in as it is.
 */
final class TempUpdateRetryClickListener implements View.OnClickListener {
    final DefaultLoginPresenter presenter;

    TempUpdateRetryClickListener(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // Signs in with the visitor account as it stands, without upgrading it.
        presenter.onLoginSuccess();
    }
}
