/*
 * An Animation whose applyTransformation interpolates the angle linearly, moves a Camera along Z
 * by a share of depthZ, rotates it about the Y axis, and writes the camera's matrix into the
 * frame's Transformation. The Camera is created in initialize, which the animation framework calls
 * before any frame is applied.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕竖直轴翻转的3D动画：从 fromDegrees 转到 toDegrees，中心 (centerX, centerY)，
 * depthZ 为翻转时的纵深，reverse 时纵深由大变小
 */
public class FlipAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore bracket each frame, so every frame starts from an untransformed camera.
        camera.save();
        // Going forward, the depth grows from 0 to depthZ; with reverse it shrinks from depthZ to
        // 0. At 0.25 of the way through with depthZ 300, that gives 75 forward and 225 reversed.
        camera.translate(0.0f, 0.0f, depthZ * (reverse ? 1.0f - interpolatedTime : interpolatedTime));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting by the negative center before and the positive center after makes the rotation
        // pivot on (centerX, centerY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
