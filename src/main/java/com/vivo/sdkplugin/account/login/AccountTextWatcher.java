package com.vivo.sdkplugin.account.login;

import android.text.Editable;
import android.view.View;

/**
 * The account's clear button, kept hidden while the history list is open.
 */
final class AccountTextWatcher extends InputClearWatcher {
    AccountTextWatcher(DefaultLoginPresenter presenter) {
        super(presenter);
    }

    @Override
    View clearButton() {
        return presenter.cleanAccountBtn;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after the base class, so hiding the button here wins over what it set while the
        // history list is expanded.
        super.afterTextChanged(editable);
        if (presenter.isHisAccountExpanded) {
            presenter.cleanAccountBtn.setVisibility(View.GONE);
        }
    }
}
