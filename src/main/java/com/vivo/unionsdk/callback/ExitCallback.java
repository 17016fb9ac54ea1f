/*
 * Callback with code 20005 that carries the client package name and exit type as string parameters
 * through its setters, and on execution tells the SDK manager about an exit for that package.
 */
package com.vivo.unionsdk.callback;

import android.content.Context;

import com.vivo.unionsdk.SdkManager;

public class ExitCallback extends BaseCallback
{
    public ExitCallback()
    {
       super(20005);
    }

    @Override
    protected void doExec(Context context, boolean globalData)
    {
		// Only the exact value union_exit_confirm takes the confirm path; any other exit type
		// produces a plain exit notice.
		if (getParam("exit_type").equals("union_exit_confirm")){
            SdkManager.getInstance().notifyExitConfirm(getParam("client_pkgname"));
        }else {
            SdkManager.getInstance().notifyExit(getParam("client_pkgname"));
        }
    }

    public void setClientPkgName(String pkgName)
    {
        putParam("client_pkgname", pkgName);
    }

    public void setExitType(String exitType)
    {
        putParam("exit_type", exitType);
    }
}
