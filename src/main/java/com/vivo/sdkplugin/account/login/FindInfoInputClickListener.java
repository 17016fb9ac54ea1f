/*
 * On the input page's right button, validates every field and, when all are filled, passes the
 * collected parameter map to the registered submit callback.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class FindInfoInputClickListener implements View.OnClickListener {
    final FindInfoInputPresenter presenter;

    FindInfoInputClickListener(FindInfoInputPresenter findInfoInputPresenter) {
        this.presenter = findInfoInputPresenter;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FindInfoInputClickListener.class);
        // With no callback set, a click does nothing at all, not even the validation toasts.
        if (this.presenter.callback != null && this.presenter.checkInputs()) {
            this.presenter.callback.onSubmit(this.presenter.collectParams());
        }
    }
}
