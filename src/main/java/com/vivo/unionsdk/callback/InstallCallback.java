/*
 * Callback with code 4 that packs an install request into string parameters and, on execution,
 * unpacks them and passes them to the SDK manager's install notice.
 */
package com.vivo.unionsdk.callback;

import android.content.Context;

import com.vivo.unionsdk.SdkManager;

public class InstallCallback extends BaseCallback
{

    public InstallCallback()
    {
        super(4);
    }

    /**
     * Parameters travel as strings, so code and forceInstall are stringified here and parsed back
     * in doExec; e.g. 3 and true become "3" and "true", then 3 and true again.
     */
    public void putInstallParams(int code, boolean forceInstall, String s)
    {
        putParam("code", String.valueOf(code));
        putParam("forceInstall", String.valueOf(forceInstall));
        putParam("apkPath", s);
    }

    @Override
    protected void doExec(Context context, boolean globalData)
    {
        int code = Integer.parseInt(getParam("code"));
        boolean forceInstall = Boolean.valueOf(getParam("forceInstall"));
        String s1 = getParam("apkPath");
        SdkManager.getInstance().notifyInstall(code, forceInstall, s1);
    }
}
