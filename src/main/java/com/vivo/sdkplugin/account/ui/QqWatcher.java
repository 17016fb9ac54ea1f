package com.vivo.sdkplugin.account.ui;

/**
 * Keeps the QQ contact within the length that the form accepts.
 */
final class QqWatcher extends LengthWatcher {
    QqWatcher(UserFeedBackPage page) {
        // At most 20 characters; longer input is cut on each edit.
        super(page, page.qqInput, 20);
    }
}
