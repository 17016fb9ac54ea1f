/*
 * Tracks a vertical pull gesture that adds or removes a bookmark. A caller starts a pull with
 * showBookmark, which resets positions, alpha and hint text for the chosen mode, and then forwards
 * touch events to handleTouch. Moves shift the hint text and the slide offset by a third of the
 * finger travel, and when isAddTo is false they move the icon too, each clamped at its limit. The
 * release either fires the listener through notifyListener or only settles the state; isReady
 * reports whether a pull is still open, and recycleBitmaps frees the images.
 */
package com.tortemex.fread.bookview.view.bookView.bookmark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookview.R;

@Instrumented
public class BookMarkView extends View {
	
	/**
	 * Set to the screen height in loadResources; a third of it caps slideOffset.
	 */
	private int verticalMargin = 0;
	
	private final float textSize;
	
	private final int selectedIndex;
	
	private String hintText;
	private final int	grayColor;
	
	private BookMarkListener listener;
	
	private Bitmap markIconBitmap;
	
	private Bitmap highlightBitmap;
	
	private Bitmap arrowBitmap;
	
	private Bitmap shadowBitmap;
	
	private Paint iconPaint;
	
	private int alpha;
	
	private int direction;
	
	private Matrix matrix;

	private Matrix shadowMatrix;
	
	private float rotation;
	
	private int moveDirection;
	
	/**
	 * True when the pull started on an existing bookmark: its release calls onDeleteBookmark, and
	 * the icon starts fully visible.
	 */
	private boolean isAddTo;
	
	private Paint textPaint;
	
	private float slideOffset;
	
	private float baseOffset;
	
	private int viewWidth;
	
	private float slideStart;
	
	private float slideLimit;

	private float iconY;
	
	private float textX;
	
	private float iconStartY;
	
	private float iconMaxY;
	
	private float textY;
	
	private float textStartX;
	
	private float textStartY;
	
	private float textMaxY;
	
	private float touchDownY;
	
	private float iconHeight;
	
	/**
	 * Damped pull distance in pixels that must be exceeded to act; equal to the highlight icon's
	 * height.
	 */
	private float thresholdHeight;
	
	private boolean released;
	
	private Bitmap currentBitmap;
	
	private final int stateIdle = 0;
	
	private final int statePullAdd = 1;
	
	private final int statePushAdd = 2;
	
	private final int statePullDelete = 3;
	
	private int currentState;
	
	/**
	 * Starts at 20dp and only grows on release, to a fifth of the damped pull when that is larger.
	 */
	private float elasticOffset;

	public BookMarkView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public BookMarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		selectedIndex = -1;
		hintText = "";
		grayColor = 0xff999999;
		markIconBitmap = null;
		highlightBitmap = null;
		arrowBitmap = null;
		shadowBitmap = null;
		iconPaint = null;
		alpha = 0;
		direction = 0;
		matrix = null;
		shadowMatrix = null;
		rotation = 0.0f;
		moveDirection = 0;
		isAddTo = false;
		textPaint = null;
		slideOffset = 0.0f;
		baseOffset = 0.0f;
		slideStart = 0.0f;
		slideLimit = 0.0f;
		iconY = 0.0f;
		textX = 0.0f;
		iconStartY = 0.0f;
		iconMaxY = 0.0f;
		textY = 0.0f;
		textStartX = 0.0f;
		textStartY = 0.0f;
		textMaxY = 0.0f;
		touchDownY = -1;
		iconHeight = 0.0f;
		thresholdHeight = 0.0f;
		released = false;

		textSize = CommonUtils.dipToPx(15.0F);
		currentState = stateIdle;
		elasticOffset = CommonUtils.dipToPx(20.0F);
		
		setWillNotDraw(false);
		
		// Must run before prepareDrag, which reads iconPaint, textPaint, highlightBitmap and the
		// sizes set here.
		loadResources();
	}
	
	/**
	 * Resets all positions for a new pull. With iconHeight 60px and textSize 30px, textMaxY is 15
	 * and the text starts at -45, one icon height above its rest; when isAddTo is false the icon
	 * also starts at -60 and rests at iconMaxY 0.
	 */
	private void prepareDrag(Bitmap bitmap, boolean isAddTo, float downY) {

			currentBitmap = bitmap;
			this.isAddTo = isAddTo;
			released = false;
			// The pull is measured from downY; -1 lets the first ACTION_MOVE record the start point.
			touchDownY = downY;
			rotation = 0.0f;

			if (isAddTo) {
				alpha = 255;
				iconPaint.setAlpha(alpha);
				hintText = "下拉删除书签";
			} else {
				alpha = 0;
				iconPaint.setAlpha(alpha);
				hintText = "下拉添加书签";
			}

			slideOffset = 0.0f;

			// Integer division: a 1920px screen caps the slide at 640.
			slideLimit = verticalMargin / 3;
			slideStart = 0.0f;
			iconMaxY = 0.0f;
			textX = viewWidth - highlightBitmap.getWidth() - CommonUtils.dipToPx(20.0F);
			textMaxY = (iconHeight - textSize) / 2;
			textY = textMaxY - iconHeight;
			textStartY = textY;
			textStartX = textX - textPaint.measureText(hintText, 0, hintText.length()) - CommonUtils.dipToPx(20.0F);
		if (isAddTo) {
			iconY = 0;
		} else {
			iconY = -iconHeight;
			iconStartY = -iconHeight;
		}

	}
	
	/**
	 * Decodes the four images and sets up the paints and screen sizes; a failure is printed and
	 * leaves the later fields unset.
	 */
	private void loadResources() {
		try {
			
			Resources res = getResources();
			
			markIconBitmap = BitmapFactoryInstrumentation.decodeResource(res, R.mipmap.fy_book_mark_icon);
			highlightBitmap = BitmapFactoryInstrumentation.decodeResource(res, R.mipmap.fy_book_mark_icon_h);
			arrowBitmap = BitmapFactoryInstrumentation.decodeResource(res, R.mipmap.fy_book_mark_down_arrow);
			shadowBitmap = BitmapFactoryInstrumentation.decodeResource(res, R.mipmap.fy_book_mark_shadow);
			
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(textSize);
			
			viewWidth = CommonUtils.getScreenWidth();
			verticalMargin = CommonUtils.getScreenHeight();
			
			iconPaint = new Paint();
			matrix = new Matrix();
			iconHeight = highlightBitmap.getHeight();
			thresholdHeight = iconHeight;
			
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	private void invalidateView() {
		postInvalidate();
	}
	
	public void showBookmark(Bitmap bitmap, boolean isAddTo, float downY) {

		prepareDrag(bitmap, isAddTo, downY);
		
	}
	
	/**
	 * True while a pull that showBookmark started is not released yet.
	 */
	public boolean isReady() {

		return currentBitmap != null && !released;
		
	}
	
	/**
	 * Consumes every event it is given by returning true, and redraws after each one; only move
	 * and up events change state, and exceptions are printed rather than thrown.
	 */
	public boolean handleTouch(MotionEvent event) {
		
		try {
			
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_MOVE: 
				{

					// First move after a pull started with downY -1: record the origin and skip
					// this event.
					if (-1 == touchDownY) {
						touchDownY = event.getY();
						break;
					}

					// finger travel is damped to a third
					float offsetY = (event.getY() - touchDownY) / 3;
					// Example with a 60px threshold: 240px of finger travel gives 80 and shows the
					// release hint, while 150px gives 50 and keeps the pull hint. A move back
					// above the origin snaps everything to its start.
					if (offsetY > 0.0f) {
						if (isAddTo) {
							if (offsetY > thresholdHeight) {
								direction = -1;
								moveDirection = 1;
								hintText = "松开删除书签";
							} else {
								direction = 1;
								moveDirection = -1;
								hintText = "下拉删除书签";
							}

							// The text follows the pull but stops at textMaxY; with the values
							// above, 50 moves it from -45 to 5, and 80 would clamp it at 15.
							textY = textStartY + offsetY;
							if (textY > textMaxY) {
								textY = textMaxY;
							}

							slideOffset = slideStart + offsetY;
							if (slideOffset > slideLimit) {
								slideOffset = slideLimit;
							}

						} else {
							if (offsetY > thresholdHeight) {
								direction = 1;
								moveDirection = 1;
								hintText = "松开添加书签";
							} else {
								direction = -1;
								moveDirection = -1;
								hintText = "下拉添加书签";
							}
							
							// In this mode the icon slides down from above the top and stops at
							// iconMaxY, which is 0.
							iconY = iconStartY + offsetY;
							if (iconY > iconMaxY) {
								iconY = iconMaxY;
							}

							textY = textStartY + offsetY;
							if (textY > textMaxY) {
								textY = textMaxY;
							}

							slideOffset = slideStart + offsetY;
							if (slideOffset > slideLimit) {
								slideOffset = slideLimit;
							}

						}
					} else {
						iconY = iconStartY;
						textY = textStartY;
						slideOffset = slideStart;
					}

					break;
				}
				
			case MotionEvent.ACTION_UP: {
				
				// If no move recorded an origin, the release counts as no pull, so nothing is
				// triggered.
				float adjustOffsetY = (-1 == touchDownY) ? 0.0f : ((event.getY() - touchDownY) / 3);
				
				released = true;
				
				float temp = adjustOffsetY / 5;
				if (temp > elasticOffset) {
					elasticOffset = temp;
				}
				
				// Only a pull past the threshold calls the listener.
				if (adjustOffsetY > thresholdHeight) {
					notifyListener();
				}
				// Settles the icon: a committed delete hides it at 180°, a cancelled delete keeps
				// it opaque, a committed add shows it at 180°, and a cancelled add hides it again.
				if (isAddTo) {
					if (adjustOffsetY > thresholdHeight) {
						currentState = statePushAdd;
						moveDirection = 0;
						rotation = 180.0f;
						direction = 0;
						alpha = 0;
						iconPaint.setAlpha(alpha);
					} else {
						currentState = statePullDelete;
						moveDirection = 0;
						rotation = 0.0f;
						direction = 0;
						alpha = 255;
						iconPaint.setAlpha(alpha);
					}
				} else {
					if (adjustOffsetY > thresholdHeight) {
						currentState = stateIdle;
						moveDirection = 0;
						rotation = 180.0f;
						direction = 0;
						alpha = 255;
						iconPaint.setAlpha(alpha);
					} else {
						currentState = statePullAdd;
						moveDirection = 0;
						rotation = 0.0f;
						direction = 0;
						alpha = 0;
						iconPaint.setAlpha(alpha);
					}
				}
				
				break;
			}
			
			
			}

		} catch(Exception e) { 
			e.printStackTrace();
 		}
		
		invalidateView();
		
		return true;
		
	}
	
	/**
	 * Also recycles the bitmap passed to showBookmark, so the caller must not draw it afterwards.
	 * Each field is nulled, so a repeat call skips it.
	 */
	public void recycleBitmaps() {

		if (null != highlightBitmap && !highlightBitmap.isRecycled()) {
			highlightBitmap.recycle();
			highlightBitmap = null;
		}

		if (null != markIconBitmap && !markIconBitmap.isRecycled()) {
			markIconBitmap.recycle();
			markIconBitmap = null;
		}
		
		if (null != arrowBitmap && !arrowBitmap.isRecycled()) {
			arrowBitmap.recycle();
			arrowBitmap = null;
		}

		if (null != shadowBitmap && !shadowBitmap.isRecycled()) {
			shadowBitmap.recycle();
			shadowBitmap = null;
		}

		if (null != currentBitmap && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		
	}
	
	/**
	 * Ends the pull and calls onDeleteBookmark when the drag began on an existing bookmark, and
	 * onAddBookmark otherwise.
	 */
	public void notifyListener() {
		
		released = true;
		if (isAddTo) {
			if (null != listener) {
				listener.onDeleteBookmark();
			}
		} else {
			if (null != listener) {
				listener.onAddBookmark();
			}
		}
		
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();
		
	}
	
	public void setListener(BookMarkListener listener) {
		this.listener = listener;
	}
	
}
