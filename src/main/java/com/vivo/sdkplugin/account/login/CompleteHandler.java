package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.CompleteCallback;

/**
 * A login that goes on to its verification page closes the signing-in dialog first.
 */
final class CompleteHandler implements CompleteCallback {
    final DefaultLoginPresenter presenter;

    CompleteHandler(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        // Closes the dialog and nothing more; it neither cancels nor ends the login.
        presenter.dismissDialog();
    }
}
