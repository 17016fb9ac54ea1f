/*
 * Restricts what can be typed into the host page's amount field, rewriting its text and moving the
 * cursor whenever a change leaves it in a disallowed form.
 */
package com.vivo.sdkplugin.payment.result;

import android.text.Editable;
import android.text.TextWatcher;

final class AmountTextWatcher implements TextWatcher {
    final RechargePage host;

    AmountTextWatcher(RechargePage host) {
        this.host = host;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    // Keeps at most two decimals, prefixes a lone "." with "0" and drops extra leading zeros
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        CharSequence textStr = s;
        // The number of digits after the point is length minus one minus the point's index. For
        // "12.345" that is 6-1-2=3, so the text is cut at index 5 to "12.34" and the cursor is
        // moved to the end.
        if (textStr.toString().contains(".") && (textStr.length() - 1) - textStr.toString().indexOf(".") > 2) {
            s = textStr.toString().subSequence(0, textStr.toString().indexOf(".") + 3);
            this.host.amountEdit.setText(s);
            this.host.amountEdit.setSelection(s.length());
        }
        String trimmed = s.toString().trim();
        if (trimmed.substring(0).equals(".")) {
            s = "0" + s;
            this.host.amountEdit.setText(s);
            this.host.amountEdit.setSelection(2);
        }
        // A leading zero followed by anything but a point collapses to "0", so "05" becomes "0",
        // while "0.5" is kept because its second character is the point.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
            this.host.amountEdit.setText(s.subSequence(0, 1));
            this.host.amountEdit.setSelection(1);
        }
    }
}
