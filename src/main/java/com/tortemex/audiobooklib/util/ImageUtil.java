/*
 * Two thin ImageView helpers: set a drawable directly, or load a URL with Glide while showing a
 * resource placeholder until it arrives.
 */
package com.tortemex.audiobooklib.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageUtil {

    public static void setDrawable(ImageView imageView, Drawable resId){
        imageView.setImageDrawable(resId);
    }

    public static void loadImage(String url,ImageView imageView,int drawbleId) {
        Glide.with(imageView.getContext()).load(url).placeholder(drawbleId).into(imageView);
    }


}
