package com.vivo.sdkplugin.account.login;

import android.view.View;

/**
 * Clears the account, and its password with it.
 */
final class CleanAccountClickListener implements View.OnClickListener {
    final DefaultLoginPresenter presenter;

    CleanAccountClickListener(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // setText fires any TextWatchers on the fields, so they react as if the user had deleted
        // the text.
        presenter.accountInput.setText("");
        presenter.passwordInput.setText("");
    }
}
