package com.vivo.sdkplugin.account.ui;

/**
 * Keeps the phone contact within the length that the form accepts.
 */
final class TelWatcher extends LengthWatcher {
    TelWatcher(UserFeedBackPage page) {
        // At most 12 characters; longer input is cut on each edit.
        super(page, page.telInput, 12);
    }
}
