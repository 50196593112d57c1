package com.zallenia.zallenia.utilities;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height animations that open and close a section in place.
 */
public final class ViewAnimations {
	private static final long DURATION_MS = 200;

	private ViewAnimations() {
	}

	/**
	 * Grows the view from 0 to its measured height, then leaves it wrapping its content. The
	 * animation is started on the view.
	 */
	public static Animation expand(final View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int target = view.getMeasuredHeight();
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float t, Transformation transformation) {
				view.getLayoutParams().height = t == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (target * t);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(DURATION_MS);
		view.startAnimation(animation);
		return animation;
	}

	/**
	 * Shrinks the view from its height to 0, then hides it (GONE) and gives back its wrapping
	 * height. The animation is started on the view.
	 */
	public static Animation collapse(final View view) {
		final int initial = view.getMeasuredHeight();
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float t, Transformation transformation) {
				if (t == 1) {
					view.setVisibility(View.GONE);
					view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					view.getLayoutParams().height = initial - (int) (initial * t);
				}
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(DURATION_MS);
		view.startAnimation(animation);
		return animation;
	}
}
