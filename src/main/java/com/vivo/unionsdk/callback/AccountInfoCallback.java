/*
 * Callback with code 13 that acts only in its compat step: given a package name, it fetches the
 * account stored for that package and passes the context, package name and account to the
 * account-state query.
 */
package com.vivo.unionsdk.callback;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.sdkplugin.account.AccountUtils;

public class AccountInfoCallback extends BaseCompatCallback
{

    public AccountInfoCallback()
    {
        super(13);
    }

    @Override
    protected void doExecCompat(Context context, String s)
    {
		AccountInfo localAccount = AccountManager.getInstance().getAccountByPkg(s);
        AccountUtils.queryAccountState(context, s, localAccount);
    }
}
