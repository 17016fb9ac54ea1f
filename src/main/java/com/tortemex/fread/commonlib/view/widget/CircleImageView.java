package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * The round ImageView, which also loads an avatar from a URL with a default picture.
 */
public class CircleImageView extends com.melrevia.common.view.circle.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows defaultRes until the picture has loaded, and keeps it when the URL is empty or fails.
     */
    public void setImageUrl(String url, int defaultRes) {
        // Because the request is bound to this view, a later call replaces an earlier one still
        // loading. The same defaultRes serves as both placeholder and error image.
        Glide.with(getContext()).load(url).placeholder(defaultRes).error(defaultRes).into(this);
    }
}
