/*
 * When the history dropdown closes, clears the presenter's expanded flag and redraws the expand
 * button, undoing what showHisAccountPopup set.
 */
package com.vivo.sdkplugin.account.login;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final TotalAccountClickListener parent;

    /**
     * default constructor
     *
     * @param parent the parent
     */
    PopupDismissListener(final TotalAccountClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss() {
        // The flag must be cleared before updateExpandButton, which reads it to pick the down
        // arrow.
        parent.presenter.isHisAccountExpanded = false;
        parent.presenter.updateExpandButton();
    }
}
