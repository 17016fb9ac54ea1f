package com.tortemex.fread.bookview.view.bookView.pageView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * 翻页时的一张页面：页面坐标（顶部 y=1，底部 y=-1）中一个矩形上的贴图网格。
 * The mesh lies flat, or is curled round a cylinder that lies on the page along the curl line:
 * the part of the page behind the line winds up the cylinder and, past half its circumference,
 * lies upside down on top of the page. The page's back is tinted with the background colour;
 * alpha (0..100) and blendEnabled serve the cross-fade of the slide flip.
 */
public class PageRenderer {

    /** 不透明度，0..100 */
    public int alpha = 100;
    /** 绘制时开启混合（淡入淡出） */
    public boolean blendEnabled = false;

    private final int splits;
    private final int gridSize;
    private final float[] gridX;
    private final float[] gridY;
    private final float[] gridZ;
    private final float[] gridShade;
    private final boolean[] gridBack;

    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private final FloatBuffer colors;
    private final Integer[] quadOrder;
    private final float[] quadDepth;

    private final RectF rect = new RectF();
    private final RectF textureRect = new RectF(0, 0, 1, 1);
    private RectF margins;
    private int bgColor = Color.WHITE;

    /** 页面位图的2的幂尺寸副本（GL10贴图要求），及页面在其中所占的比例 */
    private Bitmap texture;
    private float textureRight = 1f;
    private float textureBottom = 1f;
    private int bitmapWidth;
    private int bitmapHeight;
    private int[] textures;
    private boolean textureChanged;

    /**
     * @param maxSplits 网格每边的分段数
     */
    public PageRenderer(int maxSplits) {
        // At least one split, so the divisions by splits below never divide by zero.
        splits = Math.max(1, maxSplits);
        // Grid points, row by row: 10 splits give 11 x 11 = 121 points and 100 quads.
        gridSize = (splits + 1) * (splits + 1);
        gridX = new float[gridSize];
        gridY = new float[gridSize];
        gridZ = new float[gridSize];
        gridShade = new float[gridSize];
        gridBack = new boolean[gridSize];
        int quads = splits * splits;
        quadOrder = new Integer[quads];
        quadDepth = new float[quads];
        // Each quad is two triangles, six vertices: 3 floats per position, 2 per texture
        // coordinate, 4 per colour; 100 quads take 1800 position floats.
        vertices = floatBuffer(quads * 6 * 3);
        texCoords = floatBuffer(quads * 6 * 2);
        colors = floatBuffer(quads * 6 * 4);
        updateVertices();
    }

    private static FloatBuffer floatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public synchronized void setBgColor(int color) {
        bgColor = color;
        refresh();
    }

    /**
     * 贴图id，尚未生成时为null
     */
    public int[] getTextures() {
        return textures;
    }

    /**
     * Keeps a copy of the page, so the caller may recycle its bitmap; the copy goes to GL on the
     * next draw.
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // Next power of two not below the size, as GL10 textures need: 720 x 1280 gives 1024 x
        // 2048, and 1024 stays 1024.
        int width = Integer.highestOneBit(Math.max(1, bitmapWidth - 1)) << 1;
        int height = Integer.highestOneBit(Math.max(1, bitmapHeight - 1)) << 1;
        Bitmap copy = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new Canvas(copy).drawBitmap(bitmap, 0, 0, null);
        if (texture != null) {
            texture.recycle();
        }
        texture = copy;
        // The page fills only the top-left part of the copy: 720 / 1024 = 0.703 of its width.
        textureRight = bitmapWidth / (float) width;
        textureBottom = bitmapHeight / (float) height;
        textureChanged = true;
        refresh();
    }

    /**
     * 页面所在的矩形（页面坐标）
     */
    public synchronized void setRect(RectF rect) {
        // Takes effect only at the next updateVertices, curl or reset; the mesh is not rebuilt
        // here.
        this.rect.set(rect);
    }

    /**
     * The part of the page shown, as fractions of the page (null: all of it).
     */
    public synchronized void setTextureRect(RectF textureRect) {
        if (textureRect == null) {
            this.textureRect.set(0, 0, 1, 1);
        } else {
            this.textureRect.set(textureRect);
        }
        refresh();
    }

    /**
     * Pixels left off each side of the page bitmap (null: none).
     */
    public synchronized void setMargins(RectF margins) {
        this.margins = margins == null ? null : new RectF(margins);
        refresh();
    }

    /**
     * Lays the mesh flat over the rectangle.
     */
    public synchronized void updateVertices() {
        for (int row = 0; row <= splits; row++) {
            for (int column = 0; column <= splits; column++) {
                int i = row * (splits + 1) + column;
                gridX[i] = rect.left + rect.width() * column / splits;
                gridY[i] = rect.top + (rect.bottom - rect.top) * row / splits;
                gridZ[i] = 0;
                gridShade[i] = 1f;
                gridBack[i] = false;
            }
        }
        refresh();
    }

    /**
     * 将网格弯曲：dir（单位向量）指向平放的一侧，pos为卷曲线上的一点，radius为圆柱半径。
     * A point at distance s behind the line goes s along the cylinder: up to pi * radius it is on the
     * cylinder, beyond that it lies flat on top, turned over, at height 2 * radius.
     */
    public synchronized void curl(PointF anchor, PointF pos, PointF dir, double radius) {
        // Each curl starts from the flat mesh, so curls never add up.
        updateVertices();
        for (int i = 0; i < gridSize; i++) {
            // Signed distance from the curl line along dir; points on the flat side (t >= 0) stay
            // as they are.
            double t = (gridX[i] - pos.x) * dir.x + (gridY[i] - pos.y) * dir.y;
            if (t >= 0) {
                continue;
            }
            double s = -t;
            double moved;
            // With radius 0 or less, every point behind the line folds straight over it, mirrored,
            // at height 0.
            if (radius > 0 && s < Math.PI * radius) {
                double angle = s / radius;
                moved = -radius * Math.sin(angle);
                gridZ[i] = (float) (radius * (1 - Math.cos(angle)));
                gridBack[i] = angle > Math.PI / 2;
                gridShade[i] = (float) (1 - 0.3 * Math.sin(angle));
            } else {
                // Past the cylinder the page lies ahead of the line: radius 0.1 and s 0.5 give 0.5
                // - 0.314 = 0.186, at height 0.2.
                moved = s - Math.PI * Math.max(radius, 0);
                gridZ[i] = (float) (2 * Math.max(radius, 0));
                gridBack[i] = true;
            }
            // Only the component along dir changes; the position along the curl line is kept.
            gridX[i] += (float) (dir.x * (moved - t));
            gridY[i] += (float) (dir.y * (moved - t));
        }
        refresh();
    }

    /**
     * Lays the page flat again.
     */
    public synchronized void reset() {
        updateVertices();
    }

    /**
     * The GL context lost its textures: the page goes to GL again on the next draw.
     */
    public synchronized void reloadTexture() {
        textures = null;
        textureChanged = true;
    }

    public void onSurfaceChanged() {
        reloadTexture();
    }

    /**
     * Fills the buffers from the mesh: the quads that lie flat first, then the raised ones from
     * low to high, so that with no depth test the curled part covers the page under it.
     */
    public synchronized void refresh() {
        float left = textureRect.left;
        float top = textureRect.top;
        float right = textureRect.right;
        float bottom = textureRect.bottom;
        // Margins are in pixels and need the bitmap size: 36 px on a 720 px bitmap is 0.05.
        if (margins != null && bitmapWidth > 0 && bitmapHeight > 0) {
            left += margins.left / bitmapWidth;
            top += margins.top / bitmapHeight;
            right -= margins.right / bitmapWidth;
            bottom -= margins.bottom / bitmapHeight;
        }
        for (int q = 0; q < quadOrder.length; q++) {
            // Top-left grid point of quad q: with 10 splits, quad 23 starts at point 2 * 11 + 3 =
            // 25.
            int i = (q / splits) * (splits + 1) + q % splits;
            quadOrder[q] = q;
            quadDepth[q] = gridZ[i] + gridZ[i + 1] + gridZ[i + splits + 1] + gridZ[i + splits + 2];
        }
        // Sorted by the sum of corner heights; sorting objects is stable, so flat quads keep their
        // row order.
        Arrays.sort(quadOrder, (a, b) -> Float.compare(quadDepth[a], quadDepth[b]));
        vertices.position(0);
        texCoords.position(0);
        colors.position(0);
        float opacity = alpha / 100f;
        int[] corners = {0, 1, splits + 1, 1, splits + 2, splits + 1};
        for (Integer q : quadOrder) {
            int first = (q / splits) * (splits + 1) + q % splits;
            for (int corner : corners) {
                int i = first + corner;
                int row = i / (splits + 1);
                int column = i % (splits + 1);
                vertices.put(gridX[i]).put(gridY[i]).put(gridZ[i]);
                // Scaled into the power-of-two copy, so 1 reaches the page's edge, not the copy's.
                texCoords.put((left + (right - left) * column / splits) * textureRight)
                        .put((top + (bottom - top) * row / splits) * textureBottom);
                // Back faces and a missing texture take the background colour; white lets the
                // texture show unchanged.
                boolean plain = gridBack[i] || texture == null;
                float shade = gridShade[i] * (gridBack[i] ? 0.85f : 1f);
                colors.put((plain ? Color.red(bgColor) / 255f : 1f) * shade)
                        .put((plain ? Color.green(bgColor) / 255f : 1f) * shade)
                        .put((plain ? Color.blue(bgColor) / 255f : 1f) * shade)
                        .put(opacity);
            }
        }
        vertices.position(0);
        texCoords.position(0);
        colors.position(0);
    }

    /**
     * Synchronized with the setters, so the buffers are not refilled in the middle of a draw.
     */
    public synchronized void draw(GL10 gl) {
        if (texture != null) {
            if (textures == null) {
                textures = new int[1];
                gl.glGenTextures(1, textures, 0);
                textureChanged = true;
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
            // Uploads only after a new page or a lost context.
            if (textureChanged) {
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
                textureChanged = false;
            }
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        } else {
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        if (blendEnabled) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, quadOrder.length * 6);
        // States are switched off again so the next thing drawn does not inherit them.
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        if (blendEnabled) {
            gl.glDisable(GL10.GL_BLEND);
        }
    }
}
