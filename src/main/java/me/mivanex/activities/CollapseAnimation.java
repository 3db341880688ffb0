package me.mivanex.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates collapsing of view height.
 */
final class CollapseAnimation extends Animation {
	/**
	 * The view whose height is animated.
	 */
	final View view;

	/**
	 * The starting height.
	 */
	final int startHeight;

	/**
	 * Constructor.
	 * 
	 * @param view
	 *            the view
	 * @param startHeight
	 *            the starting height
	 */
	CollapseAnimation(final View view, final int startHeight) {
		this.view         = view;
		this.startHeight  = startHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime == 1) {
			view.setVisibility(View.GONE);
		} else {
			view.getLayoutParams().height = startHeight
				- (int) (startHeight * interpolatedTime);
			view.requestLayout();
		}
	}

	/**
	 * Indicates whether this animation affects the bounds of the view it is
	 * applied to.
	 * 
	 * @return true if the animation changes the bounds of its view, false
	 *         otherwise
	 */
	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
