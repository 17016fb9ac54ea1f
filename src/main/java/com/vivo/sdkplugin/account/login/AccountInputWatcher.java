/*
 * After every change to the phone field, shows the presenter's phoneIcon when the trimmed text
 * passes AccountValidator.isPhoneNumber, and hides it otherwise.
 */
package com.vivo.sdkplugin.account.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.vivo.sdkplugin.account.util.AccountValidator;

/**
 * Marks the phone field once it holds a phone number.
 */
final class AccountInputWatcher implements TextWatcher {
    final RegisterCommitPresenter presenter;

    AccountInputWatcher(RegisterCommitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // INVISIBLE keeps the icon's space, so the layout does not shift as the icon toggles.
        // Trimming means leading or trailing spaces don't block a match.
        presenter.phoneIcon.setVisibility(AccountValidator.isPhoneNumber(editable.toString().trim()) ? View.VISIBLE : View.INVISIBLE);
    }
}
