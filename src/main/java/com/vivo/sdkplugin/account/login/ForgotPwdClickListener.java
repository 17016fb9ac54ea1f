/*
 * On a tap, asks the LoginPage for the presenter's activity to show the find-account view; nothing
 * typed on the form is checked or sent first.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.vivo.sdkplugin.account.ui.LoginPage;

/**
 * Leaves the form for the account recovery.
 */
final class ForgotPwdClickListener implements View.OnClickListener {
    final DefaultLoginPresenter presenter;

    ForgotPwdClickListener(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        LoginPage.of(presenter.activity).showFindAccount();
    }
}
