/*
 * Router entry point that hands its three string arguments, in order, to VivoPayLauncher as order
 * type, amount and VIP id.
 */
package com.tortemex.fread.explore.route;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.android.routerlib.a.AppCompatCallback;
import com.tortemex.fread.explore.pay.VivoPayLauncher;

public class VivoPayRouteHandler implements AppCompatCallback {
    @Override
    public void openPage(AppCompatActivity activity, String productId, String productCount, String productName) {
        VivoPayLauncher.startVivoPay(activity, productId, productCount, productName);
    }
}
