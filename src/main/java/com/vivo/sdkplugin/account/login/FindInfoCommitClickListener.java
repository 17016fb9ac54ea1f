/*
 * Validates the phone and e-mail fields when the commit button is pressed, and starts the
 * presenter's submission only when both pass. Checks run in a fixed order: phone empty, phone
 * format, e-mail empty, e-mail format. The first failure shows a short toast and stops the checks,
 * so at most one toast appears per click.
 */
package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.account.util.AccountValidator;
import com.vivo.unionsdk.ResourceUtils;

@Instrumented
final class FindInfoCommitClickListener implements View.OnClickListener {
    final FindInfoCommitPresenter presenter;

    FindInfoCommitClickListener(FindInfoCommitPresenter findInfoCommitPresenter) {
        this.presenter = findInfoCommitPresenter;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FindInfoCommitClickListener.class);
        // Trimmed, so a phone field of only spaces gets the empty-phone message rather than the
        // format message.
        String phone = presenter.phoneInput.getEditableText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(presenter.activity, ResourceUtils.getString("vivo_register_phone_not_null"), Toast.LENGTH_SHORT).show();
        } else if (!AccountValidator.isPhoneNumber(phone)) {
            Toast.makeText(presenter.activity, ResourceUtils.getString("vivo_register_input_real_phone"), Toast.LENGTH_SHORT).show();
        } else {
            // The e-mail is read only after the phone has passed both checks.
            String email = presenter.emailInput.getEditableText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(presenter.activity, ResourceUtils.getString("vivo_register_email_is_null"), Toast.LENGTH_SHORT).show();
            } else if (!AccountValidator.isEmail(email)) {
                Toast.makeText(presenter.activity, ResourceUtils.getString("vivo_register_input_real_email"), Toast.LENGTH_SHORT).show();
            } else {
                // submit reads both fields again itself rather than receiving these trimmed
                // values.
                presenter.submit();
            }
        }
    }
}
