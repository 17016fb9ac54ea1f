/*
 * A full-screen popup whose only content is an ImageView. It shows the given drawable scaled to
 * fit whole inside the screen, on a black backdrop, and tapping the picture dismisses it.
 */
package com.talnoria.tapRead.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welvilio.agent.android.harvest.crash.CrashTrail;

/**
 * A picture of the story over the whole screen; a tap closes it.
 */
public class EnlargePopupWindow extends PopupWindow {

    public EnlargePopupWindow(Activity activity, Drawable drawable) {
        // The final true makes the popup focusable.
        super(new ImageView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView image = (ImageView) getContentView();
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageDrawable(drawable);
        // The black backdrop fills the bands that the fitted picture leaves empty.
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, EnlargePopupWindow.class);
                dismiss();
            }
        });
    }
}
