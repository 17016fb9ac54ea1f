/*
 * Moves the security-question dialog to the next question on click. It updates the numbered tip
 * text, hides the answer error and clears the answer field.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ResourceUtils;

@Instrumented
final class QuestionNextListener implements View.OnClickListener {
    final FindAccountPresenter presenter;
    final TextView tipsView;
    final EditText answerInput;

    QuestionNextListener(FindAccountPresenter presenter, TextView textView, EditText input) {
        this.presenter = presenter;
        this.tipsView = textView;
        this.answerInput = input;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, QuestionNextListener.class);
        // Advance to the next question, wrapping around to the first one
        presenter.questionIndex++;
        // With 3 questions, index 2 becomes 3, which is above size - 1 = 2, so it wraps to 0. The
        // list must be non-empty, because the get below needs at least index 0.
        presenter.questionIndex = presenter.questionIndex > presenter.questions.size() - 1 ? 0 : presenter.questionIndex;
        // The displayed number is one-based, so index 0 shows as question 1.
        this.tipsView.setText(String.format(ResourceUtils.getString("vivo_question_pref_tips"), new Object[]{Integer.valueOf(presenter.questionIndex + 1), presenter.questions.get(presenter.questionIndex)}));
        presenter.answerErrorLabel.setVisibility(View.GONE);
        answerInput.setText("");
    }
}
