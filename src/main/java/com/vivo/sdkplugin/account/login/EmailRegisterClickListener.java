/*
 * Checks the trimmed text of the presenter's account field as an e-mail address. When it passes,
 * the address goes to the presenter's register listener with the type "email". Otherwise a toast
 * asks for a real address and nothing is registered.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;
import android.widget.Toast;

import com.vivo.sdkplugin.account.util.AccountValidator;
import com.vivo.unionsdk.ResourceUtils;

/**
 * Registers the typed e-mail address instead of a phone.
 */
final class EmailRegisterClickListener implements View.OnClickListener {
    final RegisterCommitPresenter presenter;

    EmailRegisterClickListener(RegisterCommitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        String email = presenter.accountInput.getText().toString().trim();
        // An empty field fails isEmail too, so it gets the same toast.
        if (!AccountValidator.isEmail(email)) {
            Toast.makeText(presenter.activity, ResourceUtils.getString("vivo_register_input_real_email"), Toast.LENGTH_SHORT).show();
        } else if (presenter.listener != null) {
            presenter.listener.onRegister(email, "email");
        }
    }
}
