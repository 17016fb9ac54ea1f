/*
 * Rounds a Glide image with the parent RoundedCornersTransformation and then paints chosen corners
 * back square. The corner flags start as all rounded and are changed through setCornersToRound.
 * getId adds the flags to the cache key, so images cut with different corner patterns get separate
 * keys in Glide's cache.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.tortemex.fread.framework.utils.RoundedCornersTransformation;

/**
 * The rounded-corner transformation with a choice of corners: all four are rounded unless
 * setCornersToRound says otherwise.
 */
public class SelectiveCornersTransformation extends RoundedCornersTransformation {

    private final int radius;
    private boolean topLeft = true, topRight = true, bottomLeft = true, bottomRight = true;

    public SelectiveCornersTransformation(Context context, int radius) {
        super(context, radius, 0);
        this.radius = radius;
    }

    public void setCornersToRound(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = super.transform(pool, toTransform, outWidth, outHeight);
        int width = result.getWidth();
        int height = result.getHeight();
        Paint paint = new Paint();
        // The CLAMP shader paints toTransform's own pixels, so each restored corner is filled with
        // the image and not with a flat colour.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // A corner that stays square gets its plain quarter back.
        if (!topLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!topRight) {
            // For radius 20 on a result 300 pixels wide, the top-right square covers x from 280 to
            // 300 and y from 0 to 20.
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!bottomLeft) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!bottomRight) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Adding the four flags, for example "truefalsetruetrue", gives each corner pattern its
        // own key.
        return super.getId() + topLeft + topRight + bottomLeft + bottomRight;
    }
}
