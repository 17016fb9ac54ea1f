package com.e.viewutil;

import android.view.View;

import com.e.viewutil.transform.TransformAnimation;

/**
 * Routes pivot changes through a per-view TransformAnimation when TransformAnimation.isLegacy is
 * true, and otherwise straight to the View's own pivot setters.
 */
public final class ViewPivot {
	
	/** Changes the X coordinate of the pivot point around which the view is rotated and scaled. */
	public static void setPivotX(View view, float pivotX) {
		if (TransformAnimation.isLegacy) {
			TransformAnimation.forView(view).setPivotX(pivotX);
		} else {
			LegacyPivot.setPivotX(view, pivotX);
		}
	}

	/** Changes the Y coordinate of the pivot point around which the view is rotated and scaled. */
	public static void setPivotY(View view, float pivotY) {
		if (TransformAnimation.isLegacy) {
			TransformAnimation.forView(view).setPivotY(pivotY);
		} else {
			LegacyPivot.setPivotY(view, pivotY);
		}
	}

	private static final class LegacyPivot {
		static void setPivotX(View view, float pivotX) {
			view.setPivotX(pivotX);
		}

		static void setPivotY(View view, float pivotY) {
			view.setPivotY(pivotY);
		}
	}
}
