/*
 * Starts a temporary account login when its button is clicked. It shows the presenter's loading
 * dialog, hides the form, records the start time and the started flag, then calls tempLogin2 with
 * the temp login result callback and the trigger callback.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.account.AccountUtils;

@Instrumented
final class TempAccountLoginClickListener implements View.OnClickListener {

    final DefaultLoginPresenter presenter;

    /**
     * default constructor
     *
     * @param guidePresenter the guidePresenter
     */
    TempAccountLoginClickListener(final DefaultLoginPresenter guidePresenter) {
        this.presenter = guidePresenter;
    }

    @Override
    public final void onClick(final View view) {
        CrashTrail.getInstance().onClickEventEnter(view, TempAccountLoginClickListener.class);
        presenter.showLoadingDialog();
        presenter.view.setVisibility(View.INVISIBLE);
        // The time in milliseconds and the flag are set before the request, so they are in place
        // whenever a callback reads them.
        presenter.tempLoginStartTime = System.currentTimeMillis();
        presenter.tempLoginStarted = true;
        AccountUtils.tempLogin2(presenter.activity, presenter.appId,
                presenter.tempLoginCallback, presenter.forgotPwdCallback, presenter.firstLogin);
    }
}
