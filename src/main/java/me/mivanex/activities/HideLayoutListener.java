/*
 * Captures the register layout's height once its first layout is done, then detaches itself and
 * hides the layout so it starts out collapsed.
 */
package me.mivanex.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class HideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	/**
	 * Container.
	 */
	final PickAccountActivity activity;
	
	HideLayoutListener(PickAccountActivity a) {
		this.activity = a;
	}

    /**
     * The annotation lets the API 16 removal call compile against a lower minimum level, while the
     * version check keeps older devices on the old method.
     */
    @TargetApi(16)
    @Override
   public void onGlobalLayout() {
       activity.registerLayoutHeight = activity.registerLayout.getHeight();
       if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
          activity.registerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
       } else {
          activity.registerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
       }
       activity.registerLayout.setVisibility(View.GONE);
   }
}
