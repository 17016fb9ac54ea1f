/*
 * Closes the presenter's feedback popup, then opens page 6 for the presenter's app id with no
 * extra parameters.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.vivo.unionsdk.page.PageLauncher;

/**
 * Opens the feedback page (page 6).
 */
final class FeedbackClickListener implements View.OnClickListener {
    final DefaultLoginPresenter presenter;

    FeedbackClickListener(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // The popup is dismissed before the launch, so it is not left showing over the new page.
        presenter.feedbackPopup.dismiss();
        PageLauncher.launch(presenter.activity, 6, presenter.appId, null);
    }
}
