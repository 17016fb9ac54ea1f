package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.TriggerCallback;

/**
 * The guest login is over before its sub-account step: it failed, or found a guest that the
 * device already had.
 */
final class TempLoginTriggerHandler implements TriggerCallback {
    final DefaultLoginPresenter presenter;

    TempLoginTriggerHandler(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTrigger() {
        // Only the started flag is reset; no dialog is closed and no message is shown.
        presenter.tempLoginStarted = false;
    }
}
