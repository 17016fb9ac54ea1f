/*
 * Base for a page-turn effect drawn with OpenGL ES. It holds the page size, the state flags shared
 * between touch handling and drawing, three PageRenderer slots, a FlipAnimator and the listener.
 * Subclasses lay out the renderers, move them on touch events and advance the animation inside
 * drawFrame. HorizontalFlipPage calls the listener without a null check, so setListener must come
 * first.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.tortemex.fread.bookview.view.bookView.pageView.PageRenderer;

import javax.microedition.khronos.opengles.GL10;

public abstract class FlipPage {
		
	public enum FlipPageMode {
		SimulationFlipPage,
		HorizontalFlipPage
	}
	
	protected int pageWidth;
	protected int pageHeight;

	protected boolean forward = true;
	protected boolean isAnimating = false;
	protected boolean isDragging = false;
	protected boolean isFlipping = false;
	protected boolean isBackward = false;
	protected boolean pendingFinish = false;

	protected RectF pageRect = new RectF();
	/**
	 * Pixel insets; HorizontalFlipPage subtracts left and right from the width to get the full
	 * slide distance.
	 */
	protected RectF pageBounds = new RectF(); 	
	
	protected float flipProgress = 0.0f;
	
	protected FlipAnimator animator = new FlipAnimator();
	
	protected PageRenderer prevPage;
	protected PageRenderer nextPage;
	protected PageRenderer flippingPage;

	protected FlipAnimListener listener;

	public FlipPage() {
	}
	
	public void setListener(FlipAnimListener listener) {
		this.listener = listener;
	}

	public abstract void drawFrame(GL10 gl);
	
	public abstract void setFlipForward(boolean forward);
	
	public abstract void reset();
	
	public abstract void onSurfaceChanged(int width, int height);
	
	public abstract void setPageBitmaps(Bitmap prevPage, Bitmap nextPage, Bitmap flippingPage);
	
	public abstract void onTouchDown(float x, float y);
	
	public abstract void onTouchMove(float x, float y);
	
	public abstract void onTouchUp(float x, float y);
	
}
