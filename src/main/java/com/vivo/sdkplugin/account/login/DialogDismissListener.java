/*
 * Closes the security-question dialog on click, resetting the presenter's question index to the
 * first question and clearing its answer error label.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class DialogDismissListener implements View.OnClickListener {
    final FindAccountPresenter presenter;
    final CommonDialog dialog;

    DialogDismissListener(FindAccountPresenter presenter, CommonDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, DialogDismissListener.class);
        // Resetting the index makes question cycling restart from the first question the next time
        // questions are shown.
        presenter.questionIndex = 0;
        this.dialog.dismiss();
        presenter.answerErrorLabel.setText("");
    }
}
