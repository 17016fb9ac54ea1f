/*
 * A Runnable that carries one query's results to the listener held in QueryUserInfoTask.callback.
 */
package com.vivo.sdkplugin.account.storage;

import com.vivo.sdkplugin.account.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a query's accounts to its listener on the main thread.
 */
final class QueryResultNotifier implements Runnable {
    final QueryUserInfoTask task;
    final List<AccountInfo> accounts;

    QueryResultNotifier(QueryUserInfoTask task, List<AccountInfo> accounts) {
        this.task = task;
        this.accounts = accounts;
    }

    @Override
    public void run() {
        // A new ArrayList is passed, so the listener may change its list without touching the
        // stored one.
        task.callback.onAccountsLoaded(new ArrayList<AccountInfo>(accounts));
    }
}
