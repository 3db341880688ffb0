/*
 * Resets the icon's positions in both cases and stops there when expanding is false. Otherwise it
 * leaves only circle1 visible and grows it from scale 0 to 1 over 300 ms, with
 * icon.shrinkEndListener receiving the end of that growth.
 */
package me.mivanex.Views;

import android.animation.Animator;
import android.view.View;

class ShareIconScaleInListener implements Animator.AnimatorListener {
    final ShareIcon icon;
    ShareIconScaleInListener(ShareIcon icon) {
        this.icon = icon;
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!icon.expanding)
            icon.resetPositions();
        else {
            icon.resetPositions();
            icon.circle1.setVisibility(View.VISIBLE);
            icon.circle2.setVisibility(View.INVISIBLE);
            icon.circle3.setVisibility(View.INVISIBLE);
            icon.line1.setVisibility(View.INVISIBLE);
            icon.line2.setVisibility(View.INVISIBLE);
            // Scale is zeroed first because the animator runs from the current value to 1.
            icon.circle1.setScaleX(0);
            icon.circle1.setScaleY(0);
            icon.circle1.animate().scaleX(1).scaleY(1).setDuration(300).setListener(icon.shrinkEndListener);
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
