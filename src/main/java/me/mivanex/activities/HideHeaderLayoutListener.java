/*
 * Measures the sign-in layout once it has been laid out and stores that height for the show and
 * hide animations. It removes itself so it runs only once, then hides the layout.
 */
package me.mivanex.activities;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class HideHeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Container.
	 */
	final PickAccountActivity activity;
	
	HideHeaderLayoutListener(PickAccountActivity a) {
		this.activity = a;
	}

   @Override
   public void onGlobalLayout() {
       activity.signInLayoutHeight = activity.signInLayout.getHeight();
       // removeOnGlobalLayoutListener exists from API 16 on; older levels only offer
       // removeGlobalOnLayoutListener.
       if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
          activity.signInLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
       } else {
          activity.signInLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
       }
       activity.signInLayout.setVisibility(View.GONE);
   }
}
