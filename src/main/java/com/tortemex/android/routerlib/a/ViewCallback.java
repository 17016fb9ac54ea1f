/*
 * Supplies a layout id, a view id, a title and a subtitle, and shows or dismisses a view built
 * from an image URL and a detail URL.
 */
package com.tortemex.android.routerlib.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface ViewCallback {

    int getLayoutId();

    int getViewId();

    String getTitle();

    String getSubtitle();

    /**
     * Takes an anchor View and a ProgressListener, while showViewGroup takes a target ViewGroup,
     * explicit default and logo sizes, and a DialogCallback.
     */
    void showView(Activity context, View anchorView,
                  String url_img, String url_detail,
                  com.tortemex.android.routerlib.c.ProgressListener listener);

    void showViewGroup(Activity activity,
                       ViewGroup vg,
                       int default_width,
                       int default_height,
                       int logo_width,
                       String url_img, String url_detail,
                       com.tortemex.android.routerlib.c.DialogCallback callback);

    void dismiss();
}
