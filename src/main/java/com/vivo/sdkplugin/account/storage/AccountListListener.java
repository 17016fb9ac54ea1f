/*
 * Callback for an account-table query; QueryResultNotifier calls it with a fresh copy of the
 * results.
 */
package com.vivo.sdkplugin.account.storage;

import com.vivo.sdkplugin.account.AccountInfo;

import java.util.ArrayList;

/**
 * Told, on the main thread, the accounts that a query of the account table found.
 */
public interface AccountListListener {
    void onAccountsLoaded(ArrayList<AccountInfo> accounts);
}
