package me.mivanex.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class LoginLayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	/**
	 * Container.
	 */
	final PickAccountActivity activity;
	
	LoginLayoutMeasureListener(PickAccountActivity a)
	{
		this.activity = a;
	}
	
   @TargetApi(16)
    @Override
   public void onGlobalLayout()
   {
       // Pull out the height as soon as it is known
       // size of welcome screen(buttons) used for animations
       activity.defaultLayoutHeight = activity.buttonsLayout.getHeight();
       if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
          activity.buttonsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
       } else {
          activity.buttonsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
       }

       // make the buttons layout the current layout after removing the listener
       activity.buttonsLayout.setVisibility(View.GONE);
       activity.currentLayout = activity.dummyLayout;
       activity.switchLayout(activity.buttonsLayout);
   }
}
