/*
 * Grows a view from height zero to its target height while fading the logo in. For a target of
 * 200, time 0.25 gives a height of 50, and the logo reaches full opacity at time 1.
 */
package me.mivanex.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class ShowLayoutAnimation extends Animation {

	/**
	 * Container.
	 */
	final PickAccountActivity activity;
	
	/**
	 * The view whose height is animated.
	 */
	final View view;

	/**
	 * The desired height.
	 */
	final float targetHeight;

	ShowLayoutAnimation(PickAccountActivity a, final View view,	final float targetHeight) {
		this.activity = a;
		this.view       = view;
		this.targetHeight = targetHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		((RelativeLayout.LayoutParams) view.getLayoutParams()).height = (int) (targetHeight * interpolatedTime);
		activity.logo.setAlpha(interpolatedTime);
		view.requestLayout();
	}
}
