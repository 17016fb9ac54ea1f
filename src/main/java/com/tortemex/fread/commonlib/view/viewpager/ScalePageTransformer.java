/*
 * Shrinks each ViewPager page vertically in proportion to its distance from the centre position,
 * leaving the page at position 0 at full height. Only scaleAmount affects the result; the other
 * three factors are stored but never read.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public float scaleAmount = 0;
    private float spreadFactor = 0;
    private float offsetFactor = 0;
    private float shiftFactor = 0;
    private float depthFactor = 0;

    /**
     * @param scaleAmount 收缩高度百分比，数字越大缩的越厉害。如 desiredH = originalH*100%，那么scale=0。
     */
    public ScalePageTransformer(float scaleAmount, float spreadFactor, float offsetFactor, float depthFactor) {
        this.scaleAmount = scaleAmount;
        this.spreadFactor = spreadFactor;
        this.offsetFactor = offsetFactor;
        this.depthFactor = depthFactor;
    }

    private float clamp(float v, float min, float max) {
        return Math.min(max, Math.max(min, v));
    }

    @Override
    public void transformPage(View page, float position) {
        // A zero amount sets no scale at all, leaving the page's scaleY as it was.
        if (scaleAmount != 0) {
            // Example: scaleAmount 0.2 at position -1 gives 0.8; the 0.01 floor keeps far pages
            // from reaching zero or negative scale.
            float scale = clamp(1 - Math.abs(position * scaleAmount), 0.01F, 1);
            page.setScaleY(scale);
        }
    }
}
