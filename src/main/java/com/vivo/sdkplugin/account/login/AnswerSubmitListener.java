/*
 * Handles the submit click for a security-question answer. It reads and trims the typed answer. An
 * empty answer is reported through the presenter's error display. Otherwise the answer, the dialog
 * and the account go to the presenter.
 */
package com.vivo.sdkplugin.account.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class AnswerSubmitListener implements View.OnClickListener {
    final FindAccountPresenter presenter;
    final EditText answerInput;
    final CommonDialog dialog;
    final AccountInfo userInfo;

    AnswerSubmitListener(FindAccountPresenter presenter, EditText input, CommonDialog dialog, AccountInfo info) {
        this.presenter = presenter;
        this.answerInput = input;
        this.dialog = dialog;
        this.userInfo = info;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, AnswerSubmitListener.class);
        // Trimming means an answer made only of spaces counts as empty and is rejected below.
        String answer = answerInput.getEditableText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            presenter.showAnswerError(ResourceUtils.getString("vivo_question_answer_empty_wrong"));
            return;
        }
        // The dialog is passed through unchanged, and this listener never dismisses it itself.
        presenter.submitAnswer(answer, dialog, userInfo);
    }
}
