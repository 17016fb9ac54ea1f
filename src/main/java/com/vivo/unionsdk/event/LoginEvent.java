/*
 * Fills a login callback with the signed-in account's name, open id and token, its main account's
 * open id, and the restore flag as text.
 */
package com.vivo.unionsdk.event;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.callback.BaseCallback;

/**
 * Tells the client which account signed in, its main account, and whether the client restored it.
 */
public final class LoginEvent extends BaseCallback {
    public LoginEvent() {
        super(1);
    }

    public void setLoginInfo(AccountInfo account, AccountInfo parent, boolean restore) {
        putParam("name", account.getUserName());
        putParam("openid", account.getOpenId());
        putParam("authtoken", account.getAuthToken());
        // A given parent overrides the account's own main open id; with a null parent, mainopenid
        // is account.getMainOpenId().
        putParam("mainopenid", parent == null ? account.getMainOpenId() : parent.getOpenId());
        // Sent as the text true or false.
        putParam("restore", String.valueOf(restore));
    }
}
