/*
 * On a tap, asks the LoginPage for the presenter's activity to show the registration view; nothing
 * on the form is checked or sent first.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.vivo.sdkplugin.account.ui.LoginPage;

/**
 * Leaves the form for the registration.
 */
final class RegisterClickListener implements View.OnClickListener {
    final DefaultLoginPresenter presenter;

    RegisterClickListener(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        LoginPage.of(presenter.activity).showRegister();
    }
}
