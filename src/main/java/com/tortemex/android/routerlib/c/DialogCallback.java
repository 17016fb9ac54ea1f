/*
 * Window callback with show and close, passed to ViewCallback.showViewGroup.
 */
package com.tortemex.android.routerlib.c;

public interface DialogCallback {
    //隐藏窗体
    void close();
    //显示窗体
    void show();
}
