/*
 * Shrinks the activity's current layout from its start height to zero while fading the logo out.
 * For example, a start height of 300 gives 300 at time 0, 150 at 0.5 and 0 at 1. The layout params
 * must be RelativeLayout ones.
 */
package me.mivanex.activities;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class HideLayoutAnimation extends Animation {
	
	/**
	 * Container.
	 */
	final PickAccountActivity activity;

	/**
	 * The starting height.
	 */
	final float startHeight;
	
	HideLayoutAnimation(PickAccountActivity a,	final float startHeight) {
		this.activity = a;
		this.startHeight = startHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		((RelativeLayout.LayoutParams)activity.currentLayout.getLayoutParams()).height = (int) (startHeight - startHeight * interpolatedTime);
		activity.logo.setAlpha(1.f - interpolatedTime);
		activity.currentLayout.requestLayout();
	}
}
