/*
 * A text watcher on the real-name page's ID field that acts only after each change.
 */
package com.vivo.sdkplugin.payment.result;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Cuts the ID card number back to its 18 characters.
 */
final class AmountLimitWatcher implements TextWatcher {
    final RealNameAuthPage page;

    AmountLimitWatcher(RealNameAuthPage page) {
        this.page = page;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Setting the text here fires the watcher again; that pass sees 18 characters and stops.
        // Pasting 20 characters keeps the first 18 and puts the cursor at the end.
        if (editable.length() > 18) {
            String text = editable.subSequence(0, 18).toString();
            page.idEdit.setText(text);
            page.idEdit.setSelection(text.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
