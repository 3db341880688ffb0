/*
 * Continues the icon animation when expanding is set, and otherwise resets the icon's positions.
 * It places circle2 at circle1's current translation and makes circle2 and line1 visible. line1
 * fades from 0 to 1 over 150 ms after a 150 ms delay, while circle2 moves to its own target
 * translation over 300 ms. icon.shrinkStartListener receives the end of that move.
 */
package me.mivanex.Views;

import android.animation.Animator;
import android.view.View;

class ShareIconRevealListener implements Animator.AnimatorListener {

    final ShareIcon icon;
    ShareIconRevealListener(ShareIcon icon) {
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
            icon.circle2.setTranslationX(icon.circle1.getTranslationX());
            icon.circle2.setTranslationY(icon.circle1.getTranslationY());
            icon.circle2.setVisibility(View.VISIBLE);
            icon.line1.setVisibility(View.VISIBLE);
            icon.line1.setAlpha(0);
            icon.line1.animate().alpha(1).setStartDelay(150).setDuration(150);
            icon.circle2.animate().translationX(icon.circle2TranslationX).translationY(icon.circle2TranslationY).setDuration(300).setListener(icon.shrinkStartListener);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
