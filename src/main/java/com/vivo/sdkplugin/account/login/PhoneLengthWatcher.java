/*
 * Truncates the commit page's phone field after each edit, keeping the leading characters and
 * moving the cursor to the end.
 */
package com.vivo.sdkplugin.account.login;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneLengthWatcher implements TextWatcher {
    final FindInfoCommitPresenter presenter;

    PhoneLengthWatcher(FindInfoCommitPresenter findInfoCommitPresenter) {
        this.presenter = findInfoCommitPresenter;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    // Limits the phone number to 11 characters
    @Override
    public final void afterTextChanged(Editable editable) {
        // For a pasted 13-digit number the first 11 digits are set back. The setText call reruns
        // this watcher, which stops at length 11.
        if (editable.length() > 11) {
            String text = editable.subSequence(0, 11).toString();
            presenter.phoneInput.setText(text);
            presenter.phoneInput.setSelection(text.length());
        }
    }
}
