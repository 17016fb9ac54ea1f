/*
 * Watches the presenter's code input. Each edit enables the next step on verifyView only when the
 * text passes isValidVerifyCode, and nothing happens while no verifyView is set.
 */
package com.vivo.sdkplugin.account.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.vivo.sdkplugin.account.util.AccountValidator;

final class PhoneInputWatcher implements TextWatcher {
    final FindVerifyCodePresenter presenter;

    PhoneInputWatcher(FindVerifyCodePresenter presenter) {
        this.presenter = presenter;
    }

    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        if(this.presenter.verifyView != null) {
            if(!TextUtils.isEmpty(editable.toString()) && AccountValidator.isValidVerifyCode(editable.toString())) {
                // Keeps the cursor at the end, for example after SmsObserver fills in the code.
                this.presenter.codeInput.setSelection(editable.length());
                this.presenter.verifyView.setNextEnabled(true);
            } else {
                this.presenter.verifyView.setNextEnabled(false);
            }

        }
    }
}
