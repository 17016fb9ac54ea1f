/*
 * AccountDropdownPopup calls onAccountDeleted before it drops the row and onAccountSelected after
 * it closes the popup.
 */
package com.vivo.sdkplugin.account.view;

import com.vivo.sdkplugin.account.AccountInfo;

/**
 * Told which account of the history list was picked or deleted.
 */
public interface HisAccountActionListener {
    void onAccountSelected(AccountInfo account);

    void onAccountDeleted(AccountInfo account);
}
