/*
 * Truncates the commit page's e-mail field after each edit, keeping the leading characters and
 * moving the cursor to the end.
 */
package com.vivo.sdkplugin.account.login;

import android.text.Editable;
import android.text.TextWatcher;

final class EmailLengthWatcher implements TextWatcher {
    final FindInfoCommitPresenter presenter;

    EmailLengthWatcher(FindInfoCommitPresenter findInfoCommitPresenter) {
        this.presenter = findInfoCommitPresenter;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    // Limits the e-mail address to 40 characters
    @Override
    public final void afterTextChanged(Editable editable) {
        // For a pasted 45-character address, the first 40 characters are set back. That setText
        // reruns this watcher, but the length is now 40, so it stops there.
        if (editable.length() > 40) {
            String text = editable.subSequence(0, 40).toString();
            presenter.emailInput.setText(text);
            presenter.emailInput.setSelection(text.length());
        }
    }
}
