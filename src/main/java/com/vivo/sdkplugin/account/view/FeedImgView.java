package com.vivo.sdkplugin.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.sdkplugin.account.AvatarInfo;

/**
 * The row of screenshots picked for a feedback: each shows its thumbnail, and a tap on one takes
 * it out again.
 */
public final class FeedImgView extends LinearLayout {
    /**
     * Told which picture was taken out of the row.
     */
    public interface Callback {
        void onImageRemoved(AvatarInfo info);
    }

    private Callback callback;

    public FeedImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void addImage(final AvatarInfo info) {
        final ImageView image = new ImageView(getContext());
        // This is 64 dp in pixels; for example, a density of 3.0 gives a square of 192 px.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        image.setLayoutParams(new LayoutParams(size, size));
        // CENTER_CROP fills the square and crops the longer side of the picture.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(info.getAvatarBitmap());
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view leaves the row even with no callback set; the callback may be null.
                removeView(image);
                if (callback != null) {
                    callback.onImageRemoved(info);
                }
            }
        });
        // New pictures go to the end of the row. This view sets no limit on their count.
        addView(image);
    }
}
