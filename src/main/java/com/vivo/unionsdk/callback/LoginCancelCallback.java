/*
 * Callback with code 20003 reporting a cancelled login. The compat path first runs the base
 * behaviour, then looks up the AIDL account callback registered for the login package and calls
 * its cancel hook, logging a remote failure or a missing callback. The normal path logs out the
 * host package's account when globalData is set, then notifies the SDK manager.
 */
package com.vivo.unionsdk.callback;

import android.content.Context;
import android.os.RemoteException;

import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.SdkManager;

public class LoginCancelCallback extends BaseCallback
{

    public LoginCancelCallback()
    {
       super(20003);
    }

    @Override
    protected void doExecCompat(Context context, String loginPkgName)
    {
        super.doExecCompat(context, loginPkgName);
        com.vivo.plugin.aidl.AccountCallback  accountCallBack = AccountTrackDispatcher.getInstance(context).getAccountCallback(loginPkgName);
        if(accountCallBack != null)
            try
            {
                accountCallBack.onLoginCancel();
            }
            catch(RemoteException remoteexception)
            {
                Logger.error("LoginCancelCallback", "doExecCompat exception: ", remoteexception);
            }
        else
            Logger.error("LoginCancelCallback", "doExecCompat but accountCallBack is null!");
    }
	
    @Override
    protected void doExec(Context context, boolean globalData)
    {
if (globalData){
            AccountManager.getInstance().logout(context.getPackageName());
}
		SdkManager.getInstance().notifyLoginCancel();
    }
}
