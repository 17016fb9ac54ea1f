/*
 * On click, logs the event to CrashTrail and looks up the account stored for a fixed package name.
 * If an account is found, it asks UnionApi.queryAccount to query it, and an AccountQueryCallback
 * receives the outcome.
 */
package com.vivo.sdkplugin;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.unionsdk.api.AccountQueryInfo;
import com.vivo.unionsdk.api.UnionApi;

@Instrumented
final class AccountQueryListener implements View.OnClickListener {
    final TestActivity activity;

    AccountQueryListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, AccountQueryListener.class);
        // getAccountByPkg returns null when no account is logged in for this package; nothing
        // is queried then.
        AccountInfo accountInfo = AccountManager.getInstance()
                .getAccountByPkg("com.vivo.sdkplugin");
        if (accountInfo == null) {
            return;
        }
        // User id, name and token all come from the stored AccountInfo; the app id is a fixed
        // string passed as the fourth argument.
        AccountQueryInfo params = new AccountQueryInfo(accountInfo.getUserId(), accountInfo.getUserName(),
                accountInfo.getToken(), "YOUR_APP_ID");
        UnionApi.queryAccount(activity, params, new AccountQueryCallback(this));
    }
}
