/*
 * Checks the trimmed account field as a phone number and hands it to the register listener with
 * the type "phone". Otherwise a toast asks for a real number and nothing is registered.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;
import android.widget.Toast;

import com.vivo.sdkplugin.account.util.AccountValidator;
import com.vivo.unionsdk.ResourceUtils;

/**
 * Registers the typed phone number.
 */
final class NextClickListener implements View.OnClickListener {
    final RegisterCommitPresenter presenter;

    NextClickListener(RegisterCommitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        String phone = presenter.accountInput.getText().toString().trim();
        // Only 11 digits starting with 1 pass: "13800138000" is accepted, while "1380013800" (10
        // digits) gets the toast.
        if (!AccountValidator.isPhoneNumber(phone)) {
            Toast.makeText(presenter.activity, ResourceUtils.getString("vivo_register_input_real_phone"), Toast.LENGTH_SHORT).show();
        } else if (presenter.listener != null) {
            presenter.listener.onRegister(phone, "phone");
        }
    }
}
