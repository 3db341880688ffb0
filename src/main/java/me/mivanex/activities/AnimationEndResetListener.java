/*
 * Clears the activity's animating flag when an animation ends, which tells the activity that no
 * animation is running. Start and repeat events are ignored.
 */
package me.mivanex.activities;

import android.view.animation.Animation;

class AnimationEndResetListener implements Animation.AnimationListener {
	/**
	 * Container.
	 */
	final PickAccountActivity activity;
	
	AnimationEndResetListener(PickAccountActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {}
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.animating = false;
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
}
