/*
 * When the animation it listens to ends, resets the icon if expanding is false, or else continues
 * the sequence. It hides circle1, fades line2 out over 150 ms after a 150 ms delay, and moves
 * circle2 to circle3's target translation over 300 ms. icon.expandStartListener receives the end
 * of that move.
 */
package me.mivanex.Views;

import android.animation.Animator;
import android.view.View;

class ShareIconHideListener implements Animator.AnimatorListener {
    final ShareIcon icon;

    ShareIconHideListener(ShareIcon icon) {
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
            icon.circle1.setVisibility(View.INVISIBLE);
            icon.line2.animate().alpha(0).setStartDelay(150).setDuration(150);
            icon.circle2.animate().translationX(icon.circle3TranslationX).translationY(icon.circle3TranslationY).setDuration(300).setListener(icon.expandStartListener);

        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
