package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.vivo.sdkplugin.account.ui.AutoLoginDialogListener;

/**
 * Leaving the signing-in dialog, to switch account or with the back key, cancels the login and
 * shows the form.
 */
final class AutoLoginDialogHandler implements AutoLoginDialogListener {
    final DefaultLoginPresenter presenter;

    AutoLoginDialogHandler(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSwitchClicked() {
        cancel();
    }

    @Override
    public void onBackClicked() {
        cancel();
    }

    /**
     * Both buttons cancel alike: the flag is raised, then the dialog closes and the form view
     * becomes visible.
     */
    private void cancel() {
        presenter.loginCancelled = true;
        presenter.dismissDialog();
        presenter.view.setVisibility(View.VISIBLE);
    }
}
