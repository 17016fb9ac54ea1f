/*
 * Opens the user-protocol page when the protocol text is clicked. After recording the click, it
 * launches page id 24 through PageLauncher with the presenter's activity and app id, and passes
 * null as the last argument.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.page.PageLauncher;

@Instrumented
final class RegisterProtocolClickListener implements View.OnClickListener {
    final RegisterCommitPresenter presenter;

    RegisterProtocolClickListener(RegisterCommitPresenter presenter) {
        this.presenter = presenter;
    }

    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, RegisterProtocolClickListener.class);
        PageLauncher.launch(this.presenter.activity, 24, this.presenter.appId, null);
    }
}
