/*
 * Handles OK on the email-sent dialog: it puts the trimmed account text from the presenter's input
 * into the "switchAccount" extra and finishes the activity with that result.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Intent;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class SwitchAccountClickListener implements View.OnClickListener {
    final SubAccountCallback callback;

    SwitchAccountClickListener(SubAccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SwitchAccountClickListener.class);
        String account = this.callback.presenter.accountInput.getEditableText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("switchAccount", account);
        // 0 is Activity.RESULT_CANCELED, so the caller receives the extra along with that result
        // code.
        this.callback.presenter.activity.setResult(0, intent);
        this.callback.presenter.activity.finish();
    }
}
