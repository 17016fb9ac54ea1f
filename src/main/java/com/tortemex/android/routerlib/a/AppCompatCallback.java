/*
 * Opens a page from an AppCompatActivity using type, data and code strings.
 */
package com.tortemex.android.routerlib.a;

import android.support.v7.app.AppCompatActivity;

public interface AppCompatCallback {
    void openPage(AppCompatActivity activity, String type, String data, String code);
}
