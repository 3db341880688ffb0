/*
 * When the animation it listens to ends, calls icon.expand() if expanding is still set, and
 * otherwise resets the icon's positions. The start, cancel and repeat callbacks do nothing.
 */
package me.mivanex.Views;

import android.animation.Animator;

class ShareIconToggleListener implements Animator.AnimatorListener {
    final ShareIcon icon;
    ShareIconToggleListener(ShareIcon icon) {
        this.icon = icon;
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!icon.expanding)
            icon.resetPositions();
        else
            icon.expand();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
