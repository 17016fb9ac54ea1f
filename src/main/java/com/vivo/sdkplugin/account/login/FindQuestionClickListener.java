/*
 * Passes a tap on its view to the presenter, which shows the feedback popup; the listener holds
 * nothing but that presenter.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

/**
 * The help button: offers the feedback link.
 */
final class FindQuestionClickListener implements View.OnClickListener {
    final DefaultLoginPresenter presenter;

    FindQuestionClickListener(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        presenter.showFeedbackPopup();
    }
}
