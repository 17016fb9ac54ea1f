/*
 * Text watcher that cuts its field back to maxLength characters after each edit and puts the
 * cursor at the end. Subclasses pass the field and its limit.
 */
package com.vivo.sdkplugin.account.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts a field of the feedback form back to its longest length.
 */
class LengthWatcher implements TextWatcher {
    final UserFeedBackPage page;
    private final EditText input;
    private final int maxLength;

    LengthWatcher(UserFeedBackPage page, EditText input, int maxLength) {
        this.page = page;
        this.input = input;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > maxLength) {
            // setText fires afterTextChanged again, but the length then equals maxLength, so the
            // second pass changes nothing. For example, pasting 25 characters into a field limited
            // to 20 keeps the first 20.
            input.setText(editable.subSequence(0, maxLength));
            input.setSelection(maxLength);
        }
    }
}
