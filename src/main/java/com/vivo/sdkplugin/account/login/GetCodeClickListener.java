/*
 * Forwards a click on the get-code button to the presenter's requestCode, after recording the
 * click through CrashTrail. All countdown and request logic lives in the presenter.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class GetCodeClickListener implements View.OnClickListener {
    final FindVerifyCodePresenter presenter;

    GetCodeClickListener(FindVerifyCodePresenter presenter) {
        this.presenter = presenter;
    }

    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, GetCodeClickListener.class);
        this.presenter.requestCode();
    }
}
