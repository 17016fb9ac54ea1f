/*
 * Loads the accounts read from storage into the manager's open-id map, then marks the manager
 * initialized.
 */
package com.vivo.sdkplugin.account;

import com.vivo.sdkplugin.account.storage.AccountListListener;
import com.vivo.unionsdk.Logger;

import java.util.ArrayList;

final class AccountListCallback implements AccountListListener {
    final AccountManager accountManager;

    AccountListCallback(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public final void onAccountsLoaded(ArrayList<AccountInfo> arrayList) {
        // The inserts and the initialized flag are both done under the map's lock, and the flag is
        // written only after every loaded account is in the map.
        synchronized (accountManager.accountsByOpenId) {
            if (arrayList != null && arrayList.size() > 0) {
                int accountCount = arrayList.size();
                Logger.info("UnionAccountManager", "UnionAccountManager init account list[" + accountCount + "]:\n");
                for (int i = 0; i < accountCount; i++) {
                    AccountInfo accountInfo = arrayList.get(i);
                    // A later entry with the same open id replaces the earlier one.
                    accountManager.accountsByOpenId.put(accountInfo.getOpenId(), accountInfo);
                    Logger.info("UnionAccountManager", "\t" + accountInfo + "\n");
                }
            }
            // Set even when the list is null or empty, so an empty store still completes
            // initialization.
            accountManager.initialized = true;
        }
    }
}
