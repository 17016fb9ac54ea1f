/*
 * Re-validates the new-password field after each edit, caps it at 16 characters and keeps the
 * presenter's newPwdValid flag and icon current. It also brings confirmPwdValid in line when the
 * two fields now differ or agree, and then asks the presenter to re-check its commit button.
 */
package com.vivo.sdkplugin.account.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.vivo.sdkplugin.account.util.AccountValidator;

final class NewPwdWatcher implements TextWatcher {
    final FindSetNewPwdPresenter presenter;

    NewPwdWatcher(FindSetNewPwdPresenter presenter) {
        this.presenter = presenter;
    }

    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        String newPwd = editable.toString();
        // Uses the same 16-character cap as the confirm field; setText re-enters this watcher with
        // the shortened text.
        if (editable.length() > 16) {
            newPwd = editable.subSequence(0, 16).toString();
            this.presenter.newPwdInput.setText(newPwd);
            this.presenter.newPwdInput.setSelection(newPwd.length());
        }

        if (!TextUtils.isEmpty(editable.toString()) && AccountValidator.isValidPassword(editable.toString()) && !AccountValidator.isSimplePassword(editable.toString())) {
            this.presenter.newPwdValid = true;
            this.presenter.newPwdInput.setError(null, this.presenter.passIcon);
            String confirmPwd = this.presenter.confirmPwdInput.getEditableText().toString();
            // A confirmation that was valid is demoted when it no longer matches, showing the
            // error icon without text. A matching confirmation is marked valid without re-running
            // the validator, because the new password it equals has just passed.
            if (!newPwd.equals(confirmPwd) && this.presenter.confirmPwdValid) {
                this.presenter.confirmPwdValid = false;
                this.presenter.confirmPwdInput.setError(null, this.presenter.errorIcon);
            } else if (newPwd.equals(confirmPwd)) {
                this.presenter.confirmPwdInput.setError(null, this.presenter.passIcon);
                this.presenter.confirmPwdValid = true;
            }
        } else {
            // An invalid new password clears its icon but leaves confirmPwdValid untouched.
            this.presenter.newPwdValid = false;
            this.presenter.newPwdInput.setError(null, null);
        }

        FindSetNewPwdPresenter.checkCommitButton(this.presenter);
    }
}
