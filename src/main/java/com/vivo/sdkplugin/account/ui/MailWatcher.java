package com.vivo.sdkplugin.account.ui;

/**
 * Keeps the e-mail contact within the length that the form accepts.
 */
final class MailWatcher extends LengthWatcher {
    MailWatcher(UserFeedBackPage page) {
        // At most 40 characters; longer input is cut on each edit.
        super(page, page.mailInput, 40);
    }
}
