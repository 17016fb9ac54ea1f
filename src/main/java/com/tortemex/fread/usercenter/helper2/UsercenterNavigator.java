/*
 * Static helpers that open user-center screens by starting an activity from the given Context,
 * some adding one Intent extra. The two recharge entries first call
 * FYBrowserHelper.checkRouterLogin and open nothing when it returns false.
 */
package com.tortemex.fread.usercenter.helper2;

import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.usercenter.view.activity.MyAccountActivity;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;
import com.tortemex.fread.usercenter.view.activity.VipEquityActivity;
import com.tortemex.fread.usercenter.view.activity.VoteListActivity;

public class UsercenterNavigator {
    public static void openLogin(Context context){
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * The position goes to the activity under the key "position"; its range is not checked here.
     */
    public static void openVoteList(Context context,int position){
        Intent intent = new Intent(context, VoteListActivity.class);
        intent.putExtra("position",position);
        context.startActivity(intent);
    }

    /**
     * isFinish reaches RechargeActivity under "INTENT_KEY_IS_FINISH"; openRecharge opens the same
     * screen without this extra.
     */
    public static void openRechargeWithFinish(Context context, boolean isFinish) {
        if (!FYBrowserHelper.checkRouterLogin(context)) {
            return;
        }

        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("INTENT_KEY_IS_FINISH",isFinish);
        context.startActivity(intent);
    }

    public static void openRecharge(Context context) {
        if (!FYBrowserHelper.checkRouterLogin(context)) {
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    /**
     * The two login variants differ only in the boolean extra they set to true,
     * "isFromMainBrowNew" here and "isFromNewBie" below; openLogin sets neither.
     */
    public static void openLoginFromBrowse(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isFromMainBrowNew",true);
        context.startActivity(intent);
    }

    public static void openLoginFromNewbie(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isFromNewBie",true);
        context.startActivity(intent);
    }

    /**
     * VipNavigator.openVipEquity starts this same activity.
     */
    public static void openVipEquityPage(Context context) {
        context.startActivity(new Intent(context, VipEquityActivity.class));
    }

    /** 跳转到我的账户 */
    public static void openMyAccount(Context context) {
        context.startActivity(new Intent(context, MyAccountActivity.class));
    }
}
