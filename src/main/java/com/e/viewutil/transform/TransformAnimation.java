package com.e.viewutil.transform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Holds transform values for one view and applies them each frame as a matrix and alpha. It is
 * used where isLegacy is true, in place of View transform properties.
 */
public final class TransformAnimation extends Animation {
	/**
	 * True if native transform properties are not available
	 */
	public static final boolean isLegacy = Integer.valueOf(Build.VERSION.SDK) < 11;
	/**
	 * Animation instance per view
	 */
	private static final WeakHashMap<View, TransformAnimation> instances = new WeakHashMap<View, TransformAnimation>();

	// Animation attributes
	private final Camera camera = new Camera();

	private float alpha = 1;
	private float translationX;
	private float translationY;
	private float scaleX = 1;
	private float scaleY = 1;
	private float rotationX;
	private float rotationY;
	private float rotationZ;

	private boolean pivotSet;
	private float pivotX;
	private float pivotY;

	private final RectF bounds = new RectF();

	private final RectF dirtyBounds = new RectF();

	// Reused matrix for bound calculations
	private final Matrix matrix = new Matrix();

	private final WeakReference<View> viewRef;

	private TransformAnimation(View view) {
		super();

		// A zero duration with fill-after keeps the last transformation applied, so the values
		// hold until they are changed again.
		setDuration(0);
		setFillAfter(true);

		// Replaces any animation already set on the view.
		view.setAnimation(this);
		viewRef = new WeakReference<View>(view);
	}

	/**
	 * Get or create animation instance for view
	 */
	public static TransformAnimation forView(View view) {
		TransformAnimation animation = instances.get(view);
		// A new instance is made when the view's animation was cleared or replaced elsewhere,
		// since a detached instance no longer affects drawing.
		if (animation == null || animation != view.getAnimation()) {
			instances.put(view, (animation = new TransformAnimation(view)));
		}
		return animation;
	}

	/**
	 * Calculate current transformation matrix and recalculate view bounds
	 */
	private void updateBounds() {
		View view = viewRef.get();
		if (view == null) {
			return;
		}

		calculateBounds(bounds, view);
	}

	/**
	 * Build transformation matrix on current values.
	 */
	private void buildMatrix(Matrix matrix, View view) {
		float width = view.getWidth();
		float height = view.getHeight();

		// An unset pivot defaults to the centre, e.g. a 100x40 view pivots at (50, 20).
		float pivotX = pivotSet ? this.pivotX : width / 2;
		float pivotY = pivotSet ? this.pivotY : height / 2;

		float rotationX = this.rotationX;
		float rotationY = this.rotationY;
		float rotationZ = this.rotationZ;

		if (rotationX != 0f || rotationY != 0f || rotationZ != 0f) {
			final Camera camera = this.camera;
			camera.save();
			camera.rotateX(rotationX);
			camera.rotateY(rotationY);
			camera.rotateZ(-rotationZ);
			camera.getMatrix(matrix);
			camera.restore();

			// Moves the rotation centre from the origin to the pivot.
			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
		}

		float scaleX = this.scaleX;
		float scaleY = this.scaleY;
		if (scaleX != 1f || scaleY != 1f) {
			matrix.postScale(scaleX, scaleY);
			// Shifts back so the pivot stays in place. For width 100, pivotX 25 and scaleX 2 this
			// is -(0.25 * 100) = -25, so x=25 maps to 50-25=25.
			matrix.postTranslate(-(pivotX / width) * ((scaleX * width) - width), -(pivotY / height) * ((scaleY * height) - height));
		}

		// Translation comes last, so it is neither scaled nor rotated.
		matrix.postTranslate(translationX, translationY);
	}

	/**
	 * Calculate view bound rectangle
	 */
	private void calculateBounds(RectF bounds, View view) {
		// Initialize rectangle bounds of original view
		final RectF bounds2 = bounds;
		bounds2.set(0, 0, view.getWidth(), view.getHeight());

		final Matrix matrix = this.matrix;
		matrix.reset();
		buildMatrix(matrix, view);
		matrix.mapRect(bounds2);

		// The matrix works in view-local coordinates, and the offset moves the result into parent
		// coordinates.
		bounds2.offset(view.getLeft(), view.getTop());
		// Keeps left <= right and top <= bottom.
		if (bounds2.right < bounds2.left) {
			float temp = bounds2.right;
			bounds2.right = bounds2.left;
			bounds2.left = temp;
		}
		if (bounds2.bottom < bounds2.top) {
			float temp = bounds2.top;
			bounds2.top = bounds2.bottom;
			bounds2.bottom = temp;
		}
	}

	/**
	 * Invalidate/redraw view on parent view.
	 *
	 * <p>
	 * This clears previous view position and draws view on new position.
	 * </p>
	 */
	private void invalidateParent() {
		View view = viewRef.get();
		if (view == null || view.getParent() == null) {
			return;
		}

		final RectF dirtyBounds = this.dirtyBounds;

		calculateBounds(dirtyBounds, view);
		// bounds still holds the pre-change area from updateBounds, so the union redraws both the
		// old and the new area. Floor and ceil round outward.
		dirtyBounds.union(bounds);

		((View) view.getParent()).invalidate((int) Math.floor(dirtyBounds.left), (int) Math.floor(dirtyBounds.top), (int) Math.ceil(dirtyBounds.right),
				(int) Math.ceil(dirtyBounds.bottom));
	}

	/**
	 * Set pivot X property, updating the old view bounds and invalidating for the new location
	 */
	public void setPivotX(float pivotX) {
		// Skips the work when the pivot is already set to this value.
		if (pivotSet && this.pivotX == pivotX) {
			return;
		}

		// Must run before the field changes so that bounds captures the old position.
		updateBounds();

		this.pivotSet = true;
		this.pivotX = pivotX;
		invalidateParent();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		// Nothing is applied once the view has been collected.
		View view = viewRef.get();
		if (view == null) {
			return;
		}

		transformation.setAlpha(alpha);
		buildMatrix(transformation.getMatrix(), view);
	}

	/**
	 * Set pivot Y property, updating the old view bounds and invalidating for the new location
	 */
	public void setPivotY(float pivotY) {
		if (pivotSet && this.pivotY == pivotY) {
			return;
		}

		updateBounds();

		this.pivotSet = true;
		this.pivotY = pivotY;
		invalidateParent();
	}
}
