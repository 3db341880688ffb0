/*
 * Runs once after the first layout pass. It records the reset-password layout's measured height
 * for later animations, unregisters itself using the method the running API level offers, and then
 * hides the layout.
 */
package me.mivanex.activities;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class HideFooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Container.
	 */
	final PickAccountActivity activity;
	
	HideFooterLayoutListener(PickAccountActivity a) {
		this.activity = a;
	}

   @Override
   public void onGlobalLayout() {
       activity.resetPasswordLayoutHeight = activity.resetPasswordLayout.getHeight();
       if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
          activity.resetPasswordLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
       } else {
          activity.resetPasswordLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
       }
       activity.resetPasswordLayout.setVisibility(View.GONE);
   }
}
