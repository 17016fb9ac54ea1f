/*
 * Shrinks the source by SAMPLING, averages each pixel with up to RADIUS neighbours on each side
 * along rows, then columns, repeats that pair once, and scales back to the source's own size (not
 * outWidth and outHeight). The quarter-size copy has a sixteenth of the pixels, and 8 small pixels
 * span about 32 source pixels.
 */
package com.melrevia.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs the image: a box blur of radius 8, run twice, on a copy shrunk
 * to a quarter of the size.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int RADIUS = 8;
    private static final int SAMPLING = 4;

    public BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Math.max keeps a source under 4 pixels wide or high from giving a zero size, which
        // createScaledBitmap rejects: 400x300 gives 100x75, 3x3 gives 1x1.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            pixels = blur(pixels, width, height, true);
            pixels = blur(pixels, width, height, false);
        }
        Bitmap result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(result, toTransform.getWidth(), toTransform.getHeight(), true);
    }

    /**
     * The window [i-8, i+8] is clipped to the line, so edge pixels average fewer neighbours (9 at
     * i=0) instead of reading outside. A new array is needed because every window must read
     * unblurred inputs.
     */
    private static int[] blur(int[] in, int width, int height, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int pixel = in[horizontal ? line * width + k : k * width + line];
                    // >>> keeps alpha unsigned; each sum is at most 17 × 255, far from int
                    // overflow.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    n++;
                }
                out[horizontal ? line * width + i : i * width + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    @Override
    public String getId() {
        // Glide uses this text in its cache key, so changing the blur without changing this text
        // lets images cached under the old blur be served.
        return "BlurTransformation(radius=" + RADIUS + ", sampling=" + SAMPLING + ")";
    }
}
