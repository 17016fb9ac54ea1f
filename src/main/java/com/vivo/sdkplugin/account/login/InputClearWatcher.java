/*
 * Base text watcher that shows a field's clear button only while the field has text. Subclasses
 * pick the button through clearButton, and afterTextChanged is the only callback that acts.
 */
package com.vivo.sdkplugin.account.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows a field's clear button while the field has text.
 */
abstract class InputClearWatcher implements TextWatcher {
    final DefaultLoginPresenter presenter;

    InputClearWatcher(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    abstract View clearButton();

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This runs after every edit, so emptying the field hides the button (GONE, so it takes no
        // space) and typing one character shows it again.
        clearButton().setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
