/*
 * Re-validates the confirm-password field after each edit and caps it at 16 characters. It then
 * updates the presenter's confirmPwdValid flag and the field's icon, and asks the presenter to
 * re-check its commit button. It reads newPwdValid, which NewPwdWatcher maintains, so the
 * confirmation is judged only after the new password has passed.
 */
package com.vivo.sdkplugin.account.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.vivo.sdkplugin.account.util.AccountValidator;
import com.vivo.unionsdk.ResourceUtils;

final class ConfirmPwdWatcher implements TextWatcher {
    final FindSetNewPwdPresenter presenter;

    ConfirmPwdWatcher(FindSetNewPwdPresenter presenter) {
        this.presenter = presenter;
    }

    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        String confirmPwd = editable.toString();
        String newPwd = this.presenter.newPwdInput.getText().toString();
        // Writing the shortened text back with setText fires this watcher again, this time with at
        // most 16 characters. Moving the selection to the end lets typing continue after the last
        // character.
        if (editable.length() > 16) {
            confirmPwd = editable.subSequence(0, 16).toString();
            this.presenter.confirmPwdInput.setText(confirmPwd);
            this.presenter.confirmPwdInput.setSelection(confirmPwd.length());
        }

        if (!TextUtils.isEmpty(confirmPwd) && this.presenter.newPwdValid) {
            // A mismatch is flagged only once the confirmation is at least as long as the new
            // password. For example, "abc" typed against "abcdef12" stays neutral instead of
            // showing an error mid-typing.
            if (!confirmPwd.equals(newPwd) && confirmPwd.length() >= newPwd.length()) {
                this.presenter.confirmPwdValid = false;
                this.presenter.confirmPwdInput.setError(ResourceUtils.getString("vivo_change_two_pwd_not_same"), this.presenter.errorIcon);
            } else if (confirmPwd.equals(newPwd) && AccountValidator.isValidPassword(confirmPwd) && !AccountValidator.isSimplePassword(confirmPwd)) {
                this.presenter.confirmPwdValid = true;
                this.presenter.confirmPwdInput.setError(null, this.presenter.passIcon);
            } else {
                this.presenter.confirmPwdInput.setError(null, null);
                this.presenter.confirmPwdValid = false;
            }
        } else {
            this.presenter.confirmPwdValid = false;
            this.presenter.confirmPwdInput.setError(null, null);
        }

        FindSetNewPwdPresenter.checkCommitButton(this.presenter);
    }
}
