/*
 * Callback with code 8 that carries a role record as JSON content: setUserInfo serialises it,
 * getUserInfo parses it back, and compat execution reports the parsed role for the given package,
 * skipping the report when parsing yields null.
 */
package com.vivo.unionsdk.callback;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountUtils;
import com.vivo.unionsdk.entity.RoleInfo;

public class UserInfoCallback extends BaseCompatCallback
{

    public UserInfoCallback()
    {
       super(8);
    }

    @Override
    protected void doExecCompat(Context context, String s)
    {
        RoleInfo roleUserInfo = RoleInfo.fromJson(getContent());
        if(roleUserInfo != null)
        {
			AccountUtils.reportRoleInfo(context,s, roleUserInfo);
        }
    }

    public void setUserInfo(RoleInfo userinfo)
    {
        setContent(userinfo.toJson());
    }

    public RoleInfo getUserInfo()
    {
        return RoleInfo.fromJson(getContent());
    }
}
