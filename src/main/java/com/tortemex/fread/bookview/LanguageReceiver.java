/*
 * Sets a shared static flag on FreadStyleHelper whenever the broadcast arrives, ignoring the
 * intent's contents.
 */
package com.tortemex.fread.bookview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.se.freadstyle.FreadStyleHelper;

/**
 * <p>说明：语言变化广播，收到后设置 FreadStyleHelper 的标记</p>
 **/
public class LanguageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FreadStyleHelper.converted = true;
    }
}
