/*
 * Checks the new password when its field loses focus while the page is visible. It attaches an
 * error, with the error icon, for the first rule the password breaks. It does not change the
 * presenter's validity flags.
 */
package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.vivo.sdkplugin.account.util.AccountValidator;
import com.vivo.unionsdk.ResourceUtils;

final class PasswordFocusValidator implements View.OnFocusChangeListener {
    final FindSetNewPwdPresenter presenter;

    PasswordFocusValidator(FindSetNewPwdPresenter findSetNewPwdPresenter) {
        this.presenter = findSetNewPwdPresenter;
    }

    // Validates the new password when the field loses focus
    @Override
    public final void onFocusChange(View view, boolean z) {
        // z is true when focus is gained, so nothing happens then, and a hidden page also skips
        // the check (0 is View.VISIBLE).
        if (!z && this.presenter.layout.getVisibility() == 0) {
            String trim = this.presenter.newPwdInput.getEditableText().toString().trim();
            if (TextUtils.isEmpty(trim)) {
                this.presenter.newPwdInput.setError(ResourceUtils.getString("vivo_change_new_pwd_not_null"), this.presenter.errorIcon);
            } else if (trim.length() >= 6) {
                EditText input;
                String str;
                if (AccountValidator.isValidPassword(trim)) {
                    if (AccountValidator.isSimplePassword(trim)) {
                        input = this.presenter.newPwdInput;
                        str = "vivo_register_pwd_simple";
                    } else {
                        // A valid, non-simple password returns without calling setError, leaving
                        // the field's error state untouched.
                        return;
                    }
                } else {
                    input = this.presenter.newPwdInput;
                    str = "vivo_change_new_pwd_error";
                }
                input.setError(ResourceUtils.getString(str), this.presenter.errorIcon);
            } else {
                this.presenter.newPwdInput.setError(ResourceUtils.getString("vivo_change_new_pwd_length_error"), this.presenter.errorIcon);
            }
        }
    }
}
