/*
 * Completes the second half of a layout switch when the hiding animation ends. The target view
 * becomes the current layout, is shown at height 1 and starts the next animation. The logo image
 * is then set to match whichever layout is now current.
 */
package me.mivanex.activities;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import me.mivanex.R;

class SwitchLayoutListener implements Animation.AnimationListener {
	/**
	 * Container.
	 */
	final PickAccountActivity activity;

	/**
	 * Target view.
	 */
	final View view;
	
	/**
	 * Next animation.
	 */
	final Animation nextAnimation;
	
	SwitchLayoutListener(PickAccountActivity a, View view, Animation nAnima)
	{
		this.activity      = a;
		this.view          = view;
		this.nextAnimation = nAnima;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.currentLayout = view;
		((RelativeLayout.LayoutParams) activity.currentLayout.getLayoutParams()).height = 1;
		activity.currentLayout.requestLayout();
		activity.currentLayout.setVisibility(View.VISIBLE);
		activity.currentLayout.invalidate();
		activity.currentLayout.startAnimation(nextAnimation);
		
		// Layouts not listed here keep the previous logo.
		switch (activity.currentLayout.getId()) {
			case R.id.buttonsLayout:
				activity.logo.setImageResource(R.drawable.login_logo_mivanex);
				break;
			case R.id.buttonsSignInLayout:
				activity.logo.setImageResource(R.drawable.login_logo_signin);
				break;
			case R.id.buttonsRegisterLayout:
				activity.logo.setImageResource(R.drawable.login_logo_register);
				break;
			case R.id.resetPasswordLayout:
				activity.logo.setImageResource(R.drawable.login_logo_rescue);
				break;
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
}
