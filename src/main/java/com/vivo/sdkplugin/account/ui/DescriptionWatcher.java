package com.vivo.sdkplugin.account.ui;

import android.text.Editable;

/**
 * Keeps the description to 200 characters and shows how many are used.
 */
final class DescriptionWatcher extends LengthWatcher {
    DescriptionWatcher(UserFeedBackPage page) {
        super(page, page.feedbackInput, 200);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The text is cut to 200 first, so the count shows at most 200/200.
        super.afterTextChanged(editable);
        page.textCountText.setText(page.feedbackInput.length() + "/200");
    }
}
