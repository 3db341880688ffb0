/*
 * Continues the icon animation only while expanding is set, and otherwise resets positions.
 * circle3 starts at circle2's current translation, so its move begins from circle2's spot. line2
 * fades in over 150 ms after a 150 ms delay while circle3 travels to its target over 300 ms, and
 * icon.fadeListener receives the end of that travel.
 */
package me.mivanex.Views;

import android.animation.Animator;
import android.view.View;

class ShareIconShowListener implements Animator.AnimatorListener {
    final ShareIcon icon;
    ShareIconShowListener(ShareIcon icon) {
        this.icon = icon;
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(!icon.expanding)
            icon.resetPositions();
        else {
            icon.circle3.setTranslationX(icon.circle2.getTranslationX());
            icon.circle3.setTranslationY(icon.circle2.getTranslationY());
            icon.circle3.setVisibility(View.VISIBLE);
            icon.line2.setVisibility(View.VISIBLE);
            // Alpha is set to 0 first so the fade starts from invisible rather than from whatever
            // alpha line2 last had.
            icon.line2.setAlpha(0);
            icon.line2.animate().alpha(1).setStartDelay(150).setDuration(150);
            icon.circle3.animate().translationX(icon.circle3TranslationX).translationY(icon.circle3TranslationY).setDuration(300).setListener(icon.fadeListener);
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
