/*
 * Callback with code 20002 that stores a logout code as a string parameter. On execution it turns
 * the code back into an int, removes the host package from the account manager when globalData is
 * set, and notifies the SDK manager.
 */
package com.vivo.unionsdk.callback;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.unionsdk.AppUtils;
import com.vivo.unionsdk.SdkManager;

public class LogoutCallback extends BaseCallback
{

    public LogoutCallback()
    {
       super(20002);
    }

    public void setLogoutCode(int logoutCode)
    {
        putParam("logoutCode", String.valueOf(logoutCode));
    }

    @Override
    protected void doExec(Context context, boolean globalData)
    {
        int logoutCode = -1;
        String s1 = getParam("logoutCode");
        // -1 is handed to AppUtils.parseInt as the fallback alongside the stored string.
        logoutCode = AppUtils.parseInt(s1, logoutCode);

if (globalData){
      AccountManager.getInstance().removeClientPkg(context.getPackageName());
}
		SdkManager.getInstance().notifyLogout(logoutCode);
    }
}
