/*
 * Checks the confirm-password field when it loses focus, but only while the presenter's layout is
 * visible. It sets the first error that applies, in this order: empty, invalid form, too simple,
 * then a mismatch with the new password. A field that passes all four checks keeps whatever error
 * state it already had, because nothing is cleared here.
 */
package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;
import android.view.View;

import com.vivo.sdkplugin.account.util.AccountValidator;
import com.vivo.unionsdk.ResourceUtils;

final class ConfirmPwdFocusListener implements View.OnFocusChangeListener {
    final FindSetNewPwdPresenter presenter;

    ConfirmPwdFocusListener(FindSetNewPwdPresenter presenter) {
        this.presenter = presenter;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus does nothing, and so does losing it while the layout is invisible or gone.
        if (!hasFocus && this.presenter.layout.getVisibility() == View.VISIBLE) {
            String newPwd = this.presenter.newPwdInput.getEditableText().toString();
            String confirmPwd = this.presenter.confirmPwdInput.getEditableText().toString();
            if (TextUtils.isEmpty(confirmPwd)) {
                this.presenter.confirmPwdInput.setError(ResourceUtils.getString("vivo_change_sure_pwd_not_not"), this.presenter.errorIcon);
            } else if (!AccountValidator.isValidPassword(confirmPwd)) {
                this.presenter.confirmPwdInput.setError(ResourceUtils.getString("vivo_change_sure_pwd_error"), this.presenter.errorIcon);
            } else if (AccountValidator.isSimplePassword(confirmPwd)) {
                this.presenter.confirmPwdInput.setError(ResourceUtils.getString("vivo_register_pwd_simple"), this.presenter.errorIcon);
            } else if (!confirmPwd.equals(newPwd)) {
                this.presenter.confirmPwdInput.setError(ResourceUtils.getString("vivo_change_two_pwd_not_same"), this.presenter.errorIcon);
            }

        }
    }
}
