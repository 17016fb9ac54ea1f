/*
 * Drives an OpenGL ES page-curl flip using three PageRenderer roles. prevPage and flippingPage
 * cover the full page rectangle, while nextPage, the renderer that is actually curled, covers an
 * inner rectangle trimmed by the right margin. Touches arrive in pixels and toPageCoords maps them
 * into page units, where y runs from 1 at the top to -1 at the bottom; computeCurlPoint turns each
 * position into a curl point and fold direction, and updateCurl applies them. On release an
 * animator, fed coordinates scaled to integers by microScale, carries the curl back to the anchor
 * or across the page, and drawFrame advances it every frame. When the animation ends, the roles
 * rotate, the rectangles are rebuilt and the listener is told whether the flip completed.
 * setFlipForward must be called before a gesture, because it sets the anchor's x and, for backward
 * flips, rotates the roles.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tortemex.fread.bookview.view.bookView.pageView.PageRenderer;

import javax.microedition.khronos.opengles.GL10;

public class PageCurlFlip extends FlipPage {

    /**
     * Duration argument passed to the animator for release animations; the constructor sets it to
     * 1200.
     */
    protected long animDuration;
    /**
     * Converts page-unit floats into the animator's integer coordinates, so 0.5625 becomes 562500;
     * values read back are divided by 1E6.
     */
    private final int microScale = 1000000;
    /**
     * Becomes true after the first move of a gesture and is cleared on touch up, so the first move
     * of the next gesture eases in from the anchor.
     */
    private boolean touchStarted = false;

    public PageCurlFlip(int width, int height, PageRenderer prev, PageRenderer next, PageRenderer flipRenderer) {
        super();
        animDuration = 1200;
        pageWidth = width;
        pageHeight = height;
        // Pixel distance from the starting edge within which a released drag is undone rather than
        // completed; for a width of 1080 this is 180.
        flipProgress = width / 6;

        prevPage = prev;
        nextPage = next;
        flippingPage = flipRenderer;

        initPageRects();

    }

    /**
     * Reused points, all in page units: dragVector is the fold direction, curlPoint the fold
     * position, anchorPoint the clamped touch-down point (its x is later overwritten by
     * setFlipForward), and touchPoint the latest finger or animated position.
     */
    private PointF dragVector = new PointF();
    private PointF curlPoint = new PointF();
    private PointF anchorPoint = new PointF();
    private PointF touchPoint = new PointF();
    private RectF innerPageRect = new RectF();

    /**
     * Once the curl point reaches the inner right edge, the curled page is flattened. Otherwise
     * the point is clamped to the left edge, the direction may be bent toward a corner, normalized
     * to unit length and passed to nextPage.curl together with the curl radius. The listener is
     * notified in both cases.
     */
    private void updateCurl(PointF curlPoint, PointF dragVector,
                            double distBehindCurl) {
        if (curlPoint.x >= innerPageRect.right) {
            nextPage.reset();
        } else {
            if (curlPoint.x < innerPageRect.left)
                curlPoint.x = innerPageRect.left;

            // projectedY is where the fold line, perpendicular to the drag vector through the curl
            // point, meets the left edge. If that crossing falls past the top or bottom value on
            // the side the drag points to, the direction becomes a perpendicular of the vector
            // from that corner to the curl point, so the fold passes through the corner.
            if (dragVector.y != 0) {
                float dragDistanceX = curlPoint.x - innerPageRect.left;
                float projectedY = curlPoint.y + dragDistanceX * dragVector.x / dragVector.y;

                if (dragVector.y < 0 && projectedY < innerPageRect.top) {
                    dragVector.x = curlPoint.y - innerPageRect.top;
                    dragVector.y = innerPageRect.left - curlPoint.x;
                } else if (dragVector.y > 0 && projectedY > innerPageRect.bottom) {
                    dragVector.x = innerPageRect.bottom - curlPoint.y;
                    dragVector.y = curlPoint.x - innerPageRect.left;
                }
            }
            double dragVectorLength = Math.sqrt(dragVector.x * dragVector.x + dragVector.y * dragVector.y);
            // A zero vector cannot be normalized, so the page is flattened instead of curled.
            if (dragVectorLength != 0) {
                dragVector.x = (float) (dragVector.x / dragVectorLength);
                dragVector.y = (float) (dragVector.y / dragVectorLength);
                nextPage.curl(anchorPoint, curlPoint, dragVector, distBehindCurl);
            } else {
                nextPage.reset();
            }

        }
        listener.onFlipUpdate();
    }

    // 根据触摸点计算卷曲位置和方向
    private void computeCurlPoint(PointF touchPoint) {
        // The curl radius is a fifth of the inner width, capped at 0.5 page units. With a width of
        // 1.125 it is 0.225, which gives a half-circumference maxAmplitude of about 0.707.
        double curlMaxDistanceFromLeft = (double) innerPageRect.width() * .2f;
        if (curlMaxDistanceFromLeft > .5) {
            curlMaxDistanceFromLeft = .5;
        }

        curlPoint.set(touchPoint);
        if (forward) {
            dragVector.x = curlPoint.x - anchorPoint.x;
            dragVector.y = curlPoint.y - anchorPoint.y;
            float dragDistance = (float) Math.sqrt(dragVector.x * dragVector.x
                    + dragVector.y * dragVector.y);
            double maxAmplitude = curlMaxDistanceFromLeft * Math.PI;
            double dragLength = dragDistance;

            // As the drag nears twice the page width, maxAmplitude shrinks to whatever length
            // remains, down to zero, and the radius is derived again from it.
            if (dragLength > innerPageRect.width() * 2 - maxAmplitude) {
                maxAmplitude = Math.max(
                        innerPageRect.width() * 2 - dragDistance, 0);
                curlMaxDistanceFromLeft = maxAmplitude / Math.PI;
            }
            // A drag at least as long as maxAmplitude places the fold halfway back along the
            // excess: with a drag of 1.0 and maxAmplitude 0.707, the curl point moves about 0.146
            // from the touch toward the anchor. Shorter drags push it past the touch by a sine
            // bump that is zero at both ends and peaks at a quarter of maxAmplitude.
            if (dragLength >= maxAmplitude) {
                double curlOffset = (dragLength - maxAmplitude) / 2;
                curlPoint.y = (float) (curlPoint.y - dragVector.y
                        * curlOffset / dragLength);
                curlPoint.x = (float) (curlPoint.x - dragVector.x
                        * curlOffset / dragLength);
            } else {
                double curlOffset = Math.sin(Math.sqrt(dragLength / maxAmplitude)
                        * Math.PI) * curlMaxDistanceFromLeft;
                curlPoint.x = (float) (curlPoint.x + dragVector.x
                        * curlOffset / dragLength);
                curlPoint.y = (float) (curlPoint.y + dragVector.y
                        * curlOffset / dragLength);
            }
        } else {
            // For backward flips the radius is limited to the curl point's distance from the left
            // edge, and the point shifts left by no more than its distance from the right edge.
            curlMaxDistanceFromLeft = Math.max(Math.min(curlPoint.x
                    - innerPageRect.left, curlMaxDistanceFromLeft), 0);

            curlPoint.x -= Math.min(innerPageRect.right
                    - curlPoint.x, curlMaxDistanceFromLeft);
            dragVector.x = curlPoint.x + anchorPoint.x;
            dragVector.y = curlPoint.y - anchorPoint.y;
        }
        updateCurl(curlPoint, dragVector, curlMaxDistanceFromLeft);
    }

    /**
     * innerPageRect takes the right side minus the margin scaled to page units, while pageRect is
     * restored to full width; the next page uses innerPageRect, the other two use pageRect.
     */
    private void initPageRects() {
        // The page spans 2 units vertically, so one unit equals pageHeight/2 pixels, and x spans
        // -ratio to ratio. For 1080×1920 the ratio is 0.5625, and a 48 px right margin trims 0.05
        // from innerPageRect's right edge.
        float ratio = pageWidth / (float) pageHeight;

        pageRect.top = 1;
        pageRect.bottom = -1;
        pageRect.left = -ratio;
        pageRect.right = ratio;

        pageRect.right -= pageBounds.right * 2 / (float) pageHeight;


        innerPageRect.set(pageRect);



        pageRect.right = ratio;


        pageRect.set(pageRect);

        // Each renderer gets its rectangle and is then refreshed and reset. updateAnimation calls
        // this after every flip ends, so the roles it has just rotated are laid out again here.
        prevPage.setRect(pageRect);
        prevPage.refresh();
        prevPage.reset();

        flippingPage.setRect(pageRect);
        flippingPage.refresh();
        flippingPage.reset();

        nextPage.setRect(innerPageRect);
        nextPage.refresh();
        nextPage.reset();
    }

    @Override
    public synchronized void reset() {
        // After reset the points are zeroed and the bounds kept, so a later touch or flip call
        // still finds its objects.
        dragVector.set(0, 0);
        curlPoint.set(0, 0);
        anchorPoint.set(0, 0);
        touchPoint.set(0, 0);
    }

    @Override
    public void onTouchDown(float x, float y) {
        // isDragging stays false unless a move follows; onTouchUp uses it to tell a tap from a
        // drag.
        isDragging = false;
        touchPoint.set(x, y);
        toPageCoords(touchPoint);
        anchorPoint.set(touchPoint);
        // Because top is 1 and bottom is -1, these checks clamp the anchor inside the inner
        // rectangle on both axes.
        if (anchorPoint.y > innerPageRect.top) {
            anchorPoint.y = innerPageRect.top;
        } else if (anchorPoint.y < innerPageRect.bottom) {
            anchorPoint.y = innerPageRect.bottom;
        }

        if (anchorPoint.x > innerPageRect.right) {
            anchorPoint.x = innerPageRect.right;
        } else if (anchorPoint.x < innerPageRect.left) {
            anchorPoint.x = innerPageRect.left;
        }
    }

    @Override
    public synchronized void onSurfaceChanged(int w, int h) {

        pageWidth = w;
        pageHeight = h;
        // Rectangles are rebuilt for the new size before the renderers are told about the change.
        initPageRects();

        if (prevPage != null) {
            prevPage.onSurfaceChanged();
        }
        if (nextPage != null) {
            nextPage.onSurfaceChanged();
        }
        if (flippingPage != null) {
            flippingPage.onSurfaceChanged();
        }

    }

    @Override
    public void setPageBitmaps(Bitmap front, Bitmap back, Bitmap flipBg) {
        // The front bitmap goes to the curled renderer together with the page margins, and the
        // other two renderers get no margins. A null bitmap leaves that renderer untouched.
        if (nextPage != null && front != null) {
            nextPage.setBitmap(front);
            nextPage.setMargins(pageBounds);
        }

        if (prevPage != null && back != null) {
            prevPage.setBitmap(back);
            prevPage.setMargins((RectF) null);
        }

        if (flippingPage != null && flipBg != null) {
            flippingPage.setBitmap(flipBg);
            flippingPage.setMargins((RectF) null);
        }
    }

    public void toPageCoords(PointF pt) {
        // Linear mapping: x goes from 0 to -ratio and from pageWidth to ratio; y goes from 0 to 1
        // and from pageHeight to -1, because height() is bottom minus top, which is -2.
        pt.x = pageRect.left + pageRect.width() * pt.x / pageWidth;
        pt.y = pageRect.top - -pageRect.height() * pt.y / pageHeight;
    }

    @Override
    public void setListener(FlipAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void drawFrame(GL10 gl) {

        if (gl == null) {
            return;
        }


        // The animation advances before drawing so that each frame shows the latest curl. The
        // renderers are then drawn prev, flipping, next, so the curled page comes last.
        updateAnimation();

        if (prevPage != null) {
            prevPage.draw(gl);
        }

        if (flippingPage != null) {
            flippingPage.draw(gl);
        }

        if (nextPage != null) {
            nextPage.draw(gl);
        }

        // pendingFinish triggers a single deferred onFlipReset once a frame has been drawn.
        if (pendingFinish) {
            pendingFinish = false;
            listener.onFlipReset();
        }

    }

    @Override
    public void setFlipForward(boolean forward) {
        this.forward = forward;
        // A forward flip anchors at the inner right edge.
        if (forward) {
            anchorPoint.x = innerPageRect.right;
            flippingPage.setRect(pageRect);
            flippingPage.refresh();
            flippingPage.reset();
            nextPage.setRect(innerPageRect);
        } else {
            // A backward flip anchors at the left edge and rotates the roles, so the former
            // prevPage becomes the curled nextPage and takes over the page margins.
            anchorPoint.x = innerPageRect.left;

            PageRenderer tempPage = prevPage;
            prevPage = flippingPage;
            flippingPage = nextPage;
            nextPage = tempPage;

            flippingPage.setRect(pageRect);
            flippingPage.setMargins((RectF) null);
            flippingPage.refresh();
            flippingPage.reset();

            nextPage.setRect(innerPageRect);
            nextPage.setMargins(pageBounds);

        }
        nextPage.refresh();
        nextPage.reset();

    }

    public void updateAnimation() {
        // On each frame of a running animation, the animator's position is read and the page curls
        // to it. The animation ends early once it is within timeBasedDelta of the target; for a
        // height of 1920 that is 10416 micro-units, about 0.0104 page units. The direction comes
        // from whether x rises or falls.
        if (isFlipping) {
            if (isAnimating) {
                pendingFinish = false;
                if (animator.update()) {
                    // 接近终点时提前结束动画
                    int timeBasedDelta = 20000000 / pageHeight;
                    if (animator.getStartX() < animator.getTargetX() &&
                            animator.getCurrentX() + timeBasedDelta < animator.getTargetX()) {
                        touchPoint.x = (float) (animator.getCurrentX() / 1E6f);
                        touchPoint.y = (float) (animator.getCurrentY() / 1E6f);
                        computeCurlPoint(touchPoint);

                    } else if (animator.getStartX() > animator.getTargetX() &&
                            animator.getCurrentX() - timeBasedDelta > animator.getTargetX()) {
                        touchPoint.x = (float) (animator.getCurrentX() / 1E6f);
                        touchPoint.y = (float) (animator.getCurrentY() / 1E6f);
                        computeCurlPoint(touchPoint);
                    } else {
                        isAnimating = false;
                    }
                } else {
                    isAnimating = false;
                }
            }
            if (!isAnimating) {
                animator.finish();
                isFlipping = false;
                // The roles rotate when a forward flip completes or a backward flip is cancelled.
                // In the cancelled case this rotation undoes the one made by
                // setFlipForward(false), which restores the original roles.
                if ((isBackward && !forward || (!isBackward && forward))) {

                    PageRenderer prev = prevPage;
                    prevPage = nextPage;
                    nextPage = flippingPage;
                    flippingPage = prev;

                }

                initPageRects();
                listener.onFlipComplete(!isBackward);
                listener.onFlipReset();
                pendingFinish = false;
            }
        }

    }

    @Override
    public void onTouchMove(float x, float y) {
        isDragging = true;
        touchPoint.set(x, y);
        toPageCoords(touchPoint);
        // The first move synchronously replays a short animation (argument 50) from the anchor to
        // the finger and curls through each step, so the page does not jump; later moves curl
        // straight to the finger.
        if (!touchStarted) {
            animator.finish();
            animator.startAnimation((int) (anchorPoint.x * microScale),
                    (int) (anchorPoint.y * microScale), (int) (touchPoint.x * microScale),
                    (int) (touchPoint.y * microScale), 50);
            while (animator.update()) {
                touchPoint.x = (float) (animator.getCurrentX() / 1E6f);
                touchPoint.y = (float) (animator.getCurrentY() / 1E6f);


                computeCurlPoint(touchPoint);
            }
        } else {
            computeCurlPoint(touchPoint);
        }
        touchStarted = true;

    }

    @Override
    public void onTouchUp(float x, float y) {
        touchStarted = false;

        touchPoint.set(x, y);
        toPageCoords(touchPoint);

        isAnimating = true;
        isFlipping = true;
        animator.finish();





        // If a drag is released within flipProgress pixels of its starting edge (the right edge
        // going forward, the left going backward), the curl animates back to the anchor and
        // isBackward marks the flip as cancelled. Otherwise a forward flip heads one width past
        // the inner left edge and a backward flip heads to the inner right edge.
        if (x < flipProgress && !forward && isDragging || x > pageWidth - flipProgress && forward && isDragging) {
            animator.startAnimation((int) (touchPoint.x * microScale),
                    (int) (touchPoint.y * microScale), (int) (anchorPoint.x * microScale),
                    (int) (anchorPoint.y * microScale), (int) animDuration);
            isBackward = true;
        } else {
            if (forward) {
                animator.startAnimation((int) (touchPoint.x * microScale),
                        (int) (touchPoint.y * microScale), (int) ((innerPageRect.left - innerPageRect.width()) * microScale),
                        (int) (anchorPoint.y * microScale), (int) animDuration);
            } else {
                animator.startAnimation((int) (touchPoint.x * microScale),
                        (int) (touchPoint.y * microScale), (int) (innerPageRect.right * microScale),
                        (int) (anchorPoint.y * microScale), (int) animDuration);
            }
            isBackward = false;
        }
        listener.onFlipUpdate();


    }

}
