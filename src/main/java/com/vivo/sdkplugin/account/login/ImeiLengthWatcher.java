/*
 * Truncates the form's IMEI field after each edit, keeping the leading characters and moving the
 * cursor to the end.
 */
package com.vivo.sdkplugin.account.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class ImeiLengthWatcher implements TextWatcher {
    final FindInfoInputPresenter presenter;

    ImeiLengthWatcher(FindInfoInputPresenter findInfoInputPresenter) {
        this.presenter = findInfoInputPresenter;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    // Limits the IMEI to 15 characters
    @Override
    public final void afterTextChanged(Editable editable) {
        // Empty text is skipped up front. For 17 typed characters the first 15 are set back, which
        // reruns this watcher at length 15 and stops it.
        if (!TextUtils.isEmpty(editable) && editable.length() > 15) {
            String subSequence = String.valueOf(editable.subSequence(0, 15));
            this.presenter.imeiInput.setText(subSequence);
            this.presenter.imeiInput.setSelection(subSequence.length());
        }
    }
}
