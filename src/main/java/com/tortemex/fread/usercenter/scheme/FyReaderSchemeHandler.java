/*
 * Handles only URIs whose authority is "fyreader", opening the VIP equity page for type
 * "vipequity" and the sign-in page for type "signin". It returns false in every case, including
 * after opening a page.
 */
package com.tortemex.fread.usercenter.scheme;

import android.app.Activity;
import android.net.Uri;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.router.UriHandler;

public class FyReaderSchemeHandler implements UriHandler {

    @Override
    public boolean handle(Activity activity, Uri uri) {

        if("fyreader".equals(uri.getAuthority()))
        {
            String type = uri.getQueryParameter("type");

            if ("vipequity".equals(type)) {
                VipNavigator.openVipEquity(activity);
            } else if ("signin".equals(type)) {
                FYBrowserHelper.openSignActivity(activity);
            }

            return false;
        }

        return false;
    }
}
