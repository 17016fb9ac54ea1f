/*
 * Click handler that asks the default login presenter to show its temporary login view.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class ViewHideClickListener implements View.OnClickListener {
    final DefaultLoginPresenter dialog;

    ViewHideClickListener(DefaultLoginPresenter defaultLoginPresenter) {
        this.dialog = defaultLoginPresenter;
    }

    @Override
    public final void onClick(View view) {
        // The click event is recorded before the presenter call.
        CrashTrail.getInstance().onClickEventEnter(view, ViewHideClickListener.class);
        this.dialog.showTempLogin();
    }
}
