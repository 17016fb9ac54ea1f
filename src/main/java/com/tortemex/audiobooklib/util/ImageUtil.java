package com.tortemex.audiobooklib.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.g_2;

public class ImageUtil {

    /**
     * Despite its name, resId is a Drawable and is set directly.
     */
    public static void setDrawable(ImageView imageView, Drawable resId){
        imageView.setImageDrawable(resId);
    }

    public static void loadImage(String url,ImageView imageView,int drawbleId) {
        // drawbleId is the placeholder resource shown while url loads.
        g_2.b(imageView.getContext()).a(url).a(drawbleId).a(imageView);
    }


}
