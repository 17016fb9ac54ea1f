/*
 * Opens UserVoucherActivity from any given Context through a single static call.
 */
package com.tortemex.fread.usercenter.helper;

import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.usercenter.view.UserVoucherActivity;

/**
 * 代金券跳转辅助类
 *
 */
public final class VoucherNavigator {

    public static void startVoucherActivity(Context context) {
        context.startActivity(new Intent(context, UserVoucherActivity.class));
    }
}
