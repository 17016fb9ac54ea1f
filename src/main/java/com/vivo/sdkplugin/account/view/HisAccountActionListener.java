package com.vivo.sdkplugin.account.view;

import com.vivo.sdkplugin.account.AccountInfo2;

/**
 * Told which account of the history list was picked or deleted.
 */
public interface HisAccountActionListener {
    void onAccountSelected(AccountInfo2 account);

    /**
     * This is called before the row leaves the dropdown.
     */
    void onAccountDeleted(AccountInfo2 account);
}
