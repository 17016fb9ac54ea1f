/*
 * Switches both of the presenter's password fields between plain and masked text as the check box
 * changes. It then puts the cursor back at the end of whichever field has focus.
 */
package com.vivo.sdkplugin.account.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PwdVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final FindSetNewPwdPresenter presenter;

    PwdVisibilityListener(FindSetNewPwdPresenter presenter) {
        this.presenter = presenter;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // Checked shows plain text; unchecked masks it.
            this.presenter.newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.presenter.confirmPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.presenter.newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.presenter.confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Changing the transformation method can move the cursor, so the focused field's selection
        // is set back to its length. For example, with 8 characters it goes to position 8.
        if (this.presenter.newPwdInput.isFocused()) {
            this.presenter.newPwdInput.requestFocus();
            this.presenter.newPwdInput.setSelection(this.presenter.newPwdInput.length());
        }

        if (this.presenter.confirmPwdInput.isFocused()) {
            this.presenter.confirmPwdInput.requestFocus();
            this.presenter.confirmPwdInput.setSelection(this.presenter.confirmPwdInput.length());
        }

    }
}
