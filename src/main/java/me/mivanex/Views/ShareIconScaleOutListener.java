/*
 * Once the animation it listens to ends, resets the icon if expanding is false. Otherwise it hides
 * circle2 and shrinks circle3 to scale 0 over 300 ms, passing the end of that shrink to
 * icon.expandEndListener.
 */
package me.mivanex.Views;

import android.animation.Animator;
import android.view.View;

class ShareIconScaleOutListener implements Animator.AnimatorListener {
    final ShareIcon icon;

    ShareIconScaleOutListener(ShareIcon icon) {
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
            icon.circle2.setVisibility(View.INVISIBLE);
            icon.circle3.animate().scaleX(0).scaleY(0).setDuration(300).setListener(icon.expandEndListener);
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
