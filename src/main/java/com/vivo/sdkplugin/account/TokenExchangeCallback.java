/*
 * Handles the reply to the token exchange started by a restored login. It copies the non-empty
 * token, sk and uuid from the parsed AccountInfo onto the account that was sent and onto the
 * manager's stored entry. A failed exchange is only logged.
 */
package com.vivo.sdkplugin.account;

import android.text.TextUtils;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class TokenExchangeCallback implements RequestCallback {
    final AccountInfo account;
    final AccountManager manager;

    TokenExchangeCallback(AccountManager accountManager, AccountInfo account) {
        this.manager = accountManager;
        this.account = account;
    }

    @Override
    public final void onFailure(RequestError requestError) {
        Logger.debug("UnionAccountManager", "exchangVivoToken, Fail");
    }

    /**
     * Each field is written twice: once into the captured account and once through the manager's
     * setter, keyed by getAccountKey. That setter acts only if the map holds an account under that
     * key with a different value. So if the captured object is that same entry, the value already
     * matches and no notification follows.
     */
    @Override
    public final void onSuccess(LoadResult loadResult) {
        Logger.debug("UnionAccountManager", "exchangVivoToken, Succ");
        AccountInfo accountInfo = (AccountInfo) loadResult.getData();
        if (accountInfo != null) {
            String authToken = accountInfo.getVivoToken();
            if (!TextUtils.isEmpty(authToken)) {
                account.setVivoToken(authToken);
                AccountManager.getInstance().setVivoToken(account.getAccountKey(), authToken);
            }

            String sk = accountInfo.getSk();
            if (!TextUtils.isEmpty(sk)) {
                account.setSk(sk);
                AccountManager.getInstance().setSk(account.getAccountKey(), sk);
            }

            String uuid = accountInfo.getUuid();
            if (!TextUtils.isEmpty(uuid)) {
                account.setUuid(uuid);
                AccountManager.getInstance().setUuid(account.getAccountKey(), uuid);
            }
        }
    }
}
