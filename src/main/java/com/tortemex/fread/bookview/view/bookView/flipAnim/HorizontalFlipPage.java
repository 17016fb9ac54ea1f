/*
 * Turns a page by sliding or by cross-fading three textured quads, in GL coordinates where the
 * page height spans -1 to 1. A drag moves the quads sideways and, on release, animates them to
 * full width or back to rest; a tap fades the incoming page in instead. Touch callbacks set flags
 * and start the FlipAnimator. drawFrame advances the animator through computeFrame, then rotates
 * which renderer holds which role and calls the listener when the motion ends.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.tortemex.fread.bookview.view.bookView.pageView.PageRenderer;

import javax.microedition.khronos.opengles.GL10;

public class HorizontalFlipPage extends FlipPage {
		
	/**
	 * Drag distance in pixels toward the flip, kept non-negative for either direction.
	 */
	private int dragOffset = 0;
	private float touchStartX = 0.0f;
	private float flipThreshold = 0.0f;
	
	private RectF leftRect = new RectF();
	private RectF rightRect = new RectF();
	private RectF flippingRect = new RectF();
	
	/**
	 * Milliseconds for both the slide and the fade.
	 */
	protected long animDuration = 600;
	
	/**
	 * Fade progress from 0 to 100, used as the incoming quad's alpha.
	 */
	private int animOffset = 0;

	/**
	 * True while a tap-started cross-fade runs instead of a slide.
	 */
	private boolean isBackFlip = false;
	
	public HorizontalFlipPage(int w, int h,
						   PageRenderer prevPage,
						   PageRenderer nextPage,
						   PageRenderer flippingPage) {
		
		pageWidth = w;
		pageHeight = h;
		// Integer division: a 1080px width gives a 108px threshold.
		flipThreshold = w / 10;
		
		this.prevPage = prevPage;
		this.nextPage = nextPage;
		this.flippingPage = flippingPage;
		
		layoutPages();
		
	}

	/**
	 * Rest layout: a 1080x1920 surface gives an aspect of 0.5625, so pages span x from -0.5625 to
	 * 0.5625. prevPage is parked above the screen and the other two are stacked in place.
	 */
	private void layoutPages() {
		
		float aspectRatio = (float)pageWidth / (float)pageHeight;
		
		pageRect.top = 1.0f;
		pageRect.bottom = -1.0f;
		pageRect.left = -aspectRatio;
		pageRect.right = aspectRatio;
		
		// parked outside the visible area
		leftRect.set(pageRect);
		leftRect.top = 4;
		leftRect.bottom = 2;

		rightRect.set(pageRect);
		flippingRect.set(pageRect);
		
		prevPage.setRect(leftRect);
		prevPage.updateVertices();
		prevPage.refresh();
		
		flippingPage.setRect(pageRect);
		flippingPage.updateVertices();
		flippingPage.refresh();
		
		nextPage.setRect(pageRect);
		nextPage.updateVertices();
		nextPage.refresh();
		
	}
	
	private void updatePagePositions() {

		// Converts pixels to GL units using 2/pageHeight, since the full height spans 2 units. It
		// starts from the rest layout after reset(), which restores the rects to the page rect.
		float deltaX = (float)(dragOffset + pageBounds.right) * 2 / (float)pageHeight;

		// With dragOffset 540 on 1080x1920 and no insets, deltaX is 0.5625. Forward, nextPage
		// spans -1.125 to 0 and flippingPage sits beside it from 0 to 1.125. Backward, nextPage
		// slides in from one page width left while flippingPage moves right by the same amount.
		if (forward) {

			rightRect.left = pageRect.left - deltaX;
			rightRect.right = pageRect.right - deltaX;

			nextPage.setRect(rightRect);
			nextPage.updateVertices();
			nextPage.refresh();
			
			flippingRect.left = rightRect.right;
			flippingRect.right = pageRect.right * 3 - deltaX;
			
		} else {

			rightRect.left = pageRect.left * 3 + deltaX;
			rightRect.right = pageRect.left + deltaX;

			nextPage.setRect(rightRect);
			nextPage.updateVertices();
			nextPage.refresh();

			flippingRect.left = pageRect.left + deltaX;
			flippingRect.right = pageRect.right + deltaX;
			
		}

		flippingPage.setRect(flippingRect);
		flippingPage.updateVertices();
		flippingPage.refresh();
		
		listener.onFlipUpdate();

	}

	@Override
	public synchronized void reset() {

		rightRect.set(pageRect);
		flippingRect.set(pageRect);

	}
	
	@Override
	public void onTouchDown(float x, float y) {

		isDragging = false;
		isAnimating = false;
		
		dragOffset = 0;

		touchStartX = x;
		
		this.isBackFlip = false;
		animOffset = 0;
		
		isFlipping = false;
		
		// Alpha runs 0 to 100 here; each page goes back to opaque with blending off.
		nextPage.alpha = 100;
		flippingPage.alpha = 100;
		prevPage.alpha = 100;
		
		nextPage.blendEnabled = false;
		flippingPage.blendEnabled = false;
		prevPage.blendEnabled = false;
		
	}
	
	@Override
	public void onSurfaceChanged(int w, int h) {

		pageWidth = w;
		pageHeight = h;
		// a drag shorter than a tenth of the width springs back
		flipThreshold = w / 10;

		nextPage.alpha = 100;
		flippingPage.alpha = 100;
		prevPage.alpha = 100;
		
		nextPage.blendEnabled = false;
		flippingPage.blendEnabled = false;
		prevPage.blendEnabled = false;
		
		layoutPages();
		
		if (null != prevPage) {
			prevPage.reloadTexture();
		}
		
		if (null != nextPage) {
			nextPage.reloadTexture();
		}
		
		if (null != flippingPage) {
			flippingPage.reloadTexture();
		}
		
	}
	
	@Override
	public void setPageBitmaps(Bitmap prevPageBitmap,
							   Bitmap nextPageBitmap,
							   Bitmap flippingPageBitmap) {
		
		// The bitmaps cross over: the renderer named nextPage receives prevPageBitmap, and
		// prevPage receives nextPageBitmap.
		if (null != nextPage &&
			null != prevPageBitmap) {
			nextPage.setBitmap(prevPageBitmap);
			nextPage.setTextureRect((RectF)null);
		}
		
		if (null != prevPage &&
			null != nextPageBitmap) {
			prevPage.setBitmap(nextPageBitmap);
			prevPage.setTextureRect((RectF)null);
		}
		
		if (null != flippingPage &&
			null != flippingPageBitmap) {
			flippingPage.setBitmap(flippingPageBitmap);
			flippingPage.setTextureRect((RectF)null);
		}
		
	}
	
	@Override
	public void drawFrame(GL10 gl) {

		if (null == gl) {
			return;
		}
		
		// Advances the animation before drawing, so each frame shows the latest positions.
		computeFrame();
		
		// The fade draws only the two quads it blends, enabling blending and texture arrays for
		// the draw and turning them off after.
		if (isBackFlip) {
			
			gl.glDisable(GL10.GL_DEPTH_TEST);
			
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			
			if (null != flippingPage) {
				flippingPage.draw(gl);
			}

			if (null != nextPage) {
				nextPage.draw(gl);
			}

			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		} else {
			
			if (null != prevPage) {
				prevPage.draw(gl);
			}

			if (null != flippingPage) {
				flippingPage.draw(gl);
			}

			if (null != nextPage) {
				nextPage.draw(gl);
			}
			
		}

		// Set when a fade ends, so onFlipReset fires after the final layout has been drawn once.
		if (pendingFinish) {
			pendingFinish = false;
			listener.onFlipReset();
		}
		
	}
	
	/**
	 * Places the renderers for the chosen direction. Backward rotates roles first: from prev P,
	 * next N, flipping F, a fade keeps prev P and swaps next and flipping, while a slide makes
	 * prev F, flipping N and next P. The renderer not refreshed earlier is refreshed at the end.
	 */
	@Override
	public void setFlipForward(boolean forward) {

		PageRenderer currentPage = null;
		
		this.forward = forward;
		
		if (forward) {

			prevPage.setRect(leftRect);
			prevPage.updateVertices();
			prevPage.refresh();
			
			flippingPage.setRect(flippingRect);
			flippingPage.updateVertices();
			flippingPage.refresh();
			
			nextPage.setRect(rightRect);
			nextPage.updateVertices();
			
			currentPage = nextPage;
			
		} else {
			
			if (this.isBackFlip) {

				PageRenderer tempPage = prevPage;
				prevPage = nextPage;
				nextPage = flippingPage;
				flippingPage = tempPage;
			
				tempPage = prevPage;
				prevPage = flippingPage;
				flippingPage = tempPage;

			} else {
				
				PageRenderer page = prevPage;
				prevPage = flippingPage;
				flippingPage = nextPage;
				nextPage = page;
				
			}
			
			flippingPage.setRect(flippingRect);
			flippingPage.updateVertices();
			flippingPage.refresh();
			 
			nextPage.setRect(rightRect);
			nextPage.updateVertices();
			nextPage.refresh();
			
			prevPage.setRect(leftRect);
			prevPage.updateVertices();
			currentPage = prevPage;
			
		}
		
		currentPage.refresh();

	}

	// advances the running slide or fade animation by one frame
	public void computeFrame() {
		
		if (!isFlipping) { 
			
			return;
			
		} else if (isBackFlip) {
			
			if (isAnimating) {
				
				pendingFinish = false;
				
				// Fade: next fades out as flipping fades in. Because update returns true on the
				// finishing call, one last full-strength frame is drawn before the end branch
				// runs.
				if (animator.update()) {

					animOffset = (int) animator.getCurrentX();
					
					nextPage.alpha = 100 - animOffset;
					flippingPage.alpha = animOffset;

					nextPage.refresh();
					flippingPage.refresh();
					
					listener.onFlipUpdate();
					
				} else { 

					isAnimating = false;
					
				}
				
			}
			
			if (!isAnimating) { 
				
				animOffset = 100;
				
				animator.finish();
				
				isDragging = false;
				isFlipping = false;
				isBackFlip = false;
				
				// Rotates roles so the faded-in page becomes nextPage: forward moves nextPage to
				// prev and prevPage to the flipping slot, while backward swaps next and flipping.
				PageRenderer tempPage = null;
				if (forward) {
					tempPage = prevPage;
					prevPage = nextPage;
				} else {
					tempPage = nextPage;
				}
				nextPage = flippingPage;
				flippingPage = tempPage;

				nextPage.alpha = 100;
				flippingPage.alpha = 100;
				prevPage.alpha = 100;
				
				nextPage.blendEnabled = false;
				flippingPage.blendEnabled = false;
				prevPage.blendEnabled = false;
				
				layoutPages();
				
				listener.onFlipUpdate();
				// A fade always passes true and leaves onFlipReset to drawFrame.
				listener.onFlipComplete(true);
				
				pendingFinish = true;

			}
			
		} else {
			
			if (isAnimating) { 

				pendingFinish = false;
				
				if (animator.update()) { 
					
					dragOffset = (int) animator.getCurrentX();
					
					updatePagePositions();
					
				} else { 
					
					isAnimating = false;
				
				}
				
			}
			
			if (!isAnimating) {
				
				animator.finish();
				
				isDragging = false;
				isFlipping = false;
				
				PageRenderer temp = null;
				// Roles rotate when a forward slide commits or a backward slide springs back; in
				// the other two cases the pages stay put. onFlipComplete then receives true only
				// for a committed flip.
				if ((isBackward && !forward) || (!isBackward && forward)) {
					temp = prevPage;
					prevPage = nextPage;
					nextPage = flippingPage;
					flippingPage = temp;
				}
				
				layoutPages();
				
				listener.onFlipComplete(!isBackward);
				listener.onFlipReset();
				
				pendingFinish = false;
				
			}
			
		}
		
	}
	
	@Override
	public void onTouchMove(float x, float y) {
		
		isDragging = true;
		
		// Example: forward, down at 900 and now at 600 gives -300, stored as 300; a rightward drag
		// clamps to 0. The result is capped at the width minus the insets.
		dragOffset = (int)(x - touchStartX);
		
		if (forward) {

			if (dragOffset > 0) {
				dragOffset = 0;
			}
			
			dragOffset = -dragOffset;
			
		} else {
			
			if (dragOffset < 0) {
				dragOffset = 0;
			}
			
		}
		
		if (dragOffset > (pageWidth-pageBounds.left-pageBounds.right)) {
			dragOffset = (int)(pageWidth - pageBounds.left - pageBounds.right);
		}
		
		updatePagePositions();
		
	}
	
	@Override
	public void onTouchUp(float x, float y) {
		
		if (isDragging) {
			
			if (dragOffset > 0) {
				
				isDragging = false;
				isAnimating = true;
				isFlipping = true;
	
				animator.finish();

				// On 1080px a 300px drag slides on to the full width, while an 80px drag springs
				// back to 0 and sets isBackward.
				if (dragOffset >= flipThreshold) {
					animator.startXAnimation((double)dragOffset, pageWidth - (int)(pageBounds.left + pageBounds.right), (int)animDuration);
					isBackward = false;
				} else {
					animator.startXAnimation((double)dragOffset, 0.0, (int)animDuration);
					isBackward = true;
				}
				
			} else {
				
				// A drag that never moved toward the flip ends at once with no animation. A
				// backward setup rotates the roles as a sprung-back backward slide does.
				isDragging = false;
				isFlipping = false;
				isAnimating = false;
				
				animOffset = 100;
				
				animator.finish();
				
				isBackFlip = false;
				pendingFinish = false;

				PageRenderer tempPage = null;
				if (!forward) {
					tempPage = prevPage;
					prevPage = nextPage;
					nextPage = flippingPage;
					flippingPage = tempPage;
				}
				nextPage.alpha = 100;
				flippingPage.alpha = 100;
				prevPage.alpha = 100;
				
				nextPage.blendEnabled = false;
				flippingPage.blendEnabled = false;
				prevPage.blendEnabled = false;

				layoutPages();
				
				listener.onFlipReset();
				
			}
			
		} else {
			
			// a tap without dragging cross-fades to the next page
			isAnimating = true;
			isFlipping = true;
			isBackFlip = true;
			
			setFlipForward(forward);

			nextPage.alpha = 100;
			// The incoming quad starts transparent, and the animator runs from 0 to 100, which
			// computeFrame applies as alpha.
			flippingPage.alpha = 0;
			prevPage.alpha = 100;
			
			nextPage.blendEnabled = true;
			flippingPage.blendEnabled = true;
			prevPage.blendEnabled = true;
			
			animator.finish();
			animator.startXAnimation(0.0, 100.0, (int)animDuration);
			
		}
		
		// Each touch-up requests a redraw through the listener.
		listener.onFlipUpdate();

	}
	
}
