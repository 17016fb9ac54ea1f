/*
 * Two static entry points: openWebPage passes the URL to UrlRouter unchanged, and openVipEquity
 * starts VipEquityActivity.
 */
package com.tortemex.fread.usercenter.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.commonlib.external.UrlRouter;
import com.tortemex.fread.usercenter.view.activity.VipEquityActivity;

public class VipNavigator {

    /** 打开指定链接 */
    public static void openWebPage(Activity activity, String url) {
        UrlRouter.openUrl(activity, url);
    }

    /** 跳到 VIP 权益页 */
    public static void openVipEquity(Context context){
        context.startActivity(new Intent(context, VipEquityActivity.class));
    }
}
