/*
 * Forwards taps on the find-account next button to the presenter's requestFindWay, after first
 * reporting the click to CrashTrail.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class FindNextClickListener implements View.OnClickListener {
    final FindAccountPresenter presenter;

    FindNextClickListener(FindAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FindNextClickListener.class);
        this.presenter.requestFindWay();
    }
}
