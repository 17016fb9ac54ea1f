/*
 * Checks the page curl's geometry in one frame, then checks that releasing the drag completes a
 * forward turn. A 320 by 470 PageCurlFlip is pressed at the right edge halfway down, turned
 * forward and dragged to x 60. One frame is then drawn into a recording GL object from Reader.gl
 * that keeps the vertex buffer and vertex count. The vertices are checked against values worked
 * out from the page's aspect ratio. After release, frames are drawn until the listener reports the
 * turn.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortemex.fread.bookview.Reader;
import com.tortemex.fread.bookview.view.bookView.pageView.PageRenderer;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page curl: the lifted edge follows the finger on top of the page, the rest lies flat, and a release turns the page. */
@RunWith(RobolectricTestRunner.class)
public class PageCurlFlipTest {

    @Test
    public void theCurledPageFollowsTheFingerAndTurns() throws Exception {
        // A one-slot array so the anonymous listener can set it.
        final boolean[] turned = new boolean[1];
        PageCurlFlip flip = new PageCurlFlip(320, 470, new PageRenderer(20), new PageRenderer(20), new PageRenderer(20));
        flip.setListener(new FlipAnimListener() {
            @Override public void onFlipUpdate() { }
            @Override public void onFlipComplete(boolean forward) { turned[0] = forward; }
            @Override public void onFlipReset() { }
        });
        // Right edge, halfway down: 470 / 2 = 235.
        flip.onTouchDown(320, 235);
        flip.setFlipForward(true);
        flip.onTouchMove(60, 235);
        final FloatBuffer[] vertices = new FloatBuffer[1];
        final int[] count = new int[1];
        // The callback receives each GL call's name and arguments. glVertexPointer's fourth
        // argument is the buffer, and glDrawArrays's third is the vertex count.
        flip.drawFrame(Reader.gl((name, args) -> {
            if (name.equals("glVertexPointer")) {
                vertices[0] = (FloatBuffer) args[3];
            } else if (name.equals("glDrawArrays")) {
                count[0] = (Integer) args[2];
            }
        }));

        // Here x runs from -ratio to ratio. With ratio ≈ 0.681, the finger at pixel 60 maps to
        // -0.681 + 1.362 × 60 / 320 ≈ -0.426. The radius is 1.362 × 0.2 ≈ 0.272, so the top of the
        // curl sits at 2 × radius ≈ 0.545.
        float ratio = 320 / 470f;
        float finger = -ratio + 2 * ratio * 60 / 320;
        float radius = 2 * ratio * 0.2f;
        float minX = 1, maxZ = 0;
        boolean edgeAtFinger = false;
        // Each vertex takes three floats. No vertex may pass the right edge or dip below the flat
        // page at z = 0.
        for (int i = 0; i < count[0]; i++) {
            float x = vertices[0].get(i * 3), y = vertices[0].get(i * 3 + 1), z = vertices[0].get(i * 3 + 2);
            minX = Math.min(minX, x);
            maxZ = Math.max(maxZ, z);
            edgeAtFinger |= Math.abs(x - finger) < 1e-3 && Math.abs(y) < 1e-3 && Math.abs(z - 2 * radius) < 1e-3;
            assertTrue(x <= ratio + 1e-3 && z >= 0);
        }
        // The flat part reaches the left edge, and the curl's highest point is 2 × radius. One
        // vertex sits at the finger's x on the centre line at that height, so the lifted edge is
        // over the finger.
        assertEquals(-ratio, minX, 1e-3);
        assertEquals(2 * radius, maxZ, 1e-3);
        assertTrue(edgeAtFinger);

        flip.onTouchUp(60, 235);
        // Draws about one frame every 16 ms for up to 5 seconds of wall time, until onFlipComplete
        // reports forward.
        long end = System.currentTimeMillis() + 5000;
        while (!turned[0] && System.currentTimeMillis() < end) {
            flip.drawFrame(Reader.gl(null));
            Thread.sleep(16);
        }
        assertTrue(turned[0]);
    }
}
