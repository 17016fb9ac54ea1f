package com.vivo.sdkplugin.account.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key closes the sending dialog, and the page stays for another try.
 */
final class LoadingKeyListener implements DialogInterface.OnKeyListener {
    final UserFeedBackPage page;

    LoadingKeyListener(UserFeedBackPage page) {
        this.page = page;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserFeedBackPage.dismissLoading(page);
            // Consumed, so the dialog's own back handling does not also run; other keys pass
            // through.
            return true;
        }
        return false;
    }
}
