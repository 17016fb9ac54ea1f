/*
 * Decides which account a client signs in with once the sub-account request returns, and reports
 * that account to the waiting ResultCallback. The constructor captures the signed-in parent
 * account and the client package. onSuccess either passes that account through or swaps in a
 * sub-account filled in from it.
 */
package com.vivo.sdkplugin.account;

import android.content.Context;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

import java.util.List;

/**
 * The last step of every sign-in: the account's sub-accounts for the client. With none the
 * account itself signs in; else its sub-account (the one last used, or the first) signs in as a
 * child of it, which is kept with the accounts.
 */
final class RequestSubAccountCallback implements RequestCallback {
    final ResultCallback callback;
    final AccountInfo account;
    /**
     * Used only in the debug log.
     */
    final boolean firstLogin;
    final Context context;
    final String pkgName;

    RequestSubAccountCallback(ResultCallback callback, AccountInfo account, boolean firstLogin, Context context, String pkgName) {
        this.callback = callback;
        this.account = account;
        this.firstLogin = firstLogin;
        this.context = context;
        this.pkgName = pkgName;
    }

    @Override
    public void onSuccess(LoadResult result) {
        // The result data must be a list of AccountInfo or null; null or an empty list means the
        // parent itself signs in.
        List<AccountInfo> subAccounts = (List<AccountInfo>) result.getData();
        AccountInfo loginAccount = account;
        if (subAccounts != null && !subAccounts.isEmpty()) {
            loginAccount = subAccounts.get(0);
            for (AccountInfo sub : subAccounts) {
                // Example: for [A, B, C] with only B marked as last login, B signs in; with none
                // marked, A does.
                if (sub.isLastLogin()) {
                    loginAccount = sub;
                    break;
                }
            }
            loginAccount.setPrtOpenId(account.getOpenId());
            loginAccount.setUserName(account.getUserName());
            loginAccount.setSk(account.getSk());
            loginAccount.setUuid(account.getUuid());
            loginAccount.setVisitor(account.isVisitor());
            // Only a chosen sub-account is cached and announced to user info listeners; the
            // parent-only path skips this step.
            AccountManager.getInstance().updateAccount(loginAccount);
        }
        Logger.debug("AccountUtils", "requestSubAccount, " + pkgName + " signs in as " + loginAccount + ", firstLogin = " + firstLogin);
        if (callback != null) {
            callback.onSuccess(loginAccount, null);
        }
    }

    @Override
    public void onFailure(RequestError error) {
        if (callback != null) {
            // On failure the parent account is handed back together with the server message.
            callback.onError(error.getServerMessage(), account);
        }
    }
}
