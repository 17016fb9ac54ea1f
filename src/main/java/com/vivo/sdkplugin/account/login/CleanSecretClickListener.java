/*
 * On click, empties only the presenter's password field and leaves the account text as it is,
 * unlike CleanAccountClickListener.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

final class CleanSecretClickListener implements View.OnClickListener {
    final DefaultLoginPresenter presenter;

    CleanSecretClickListener(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        presenter.passwordInput.setText("");
    }
}
