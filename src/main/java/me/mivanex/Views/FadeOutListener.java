/*
 * Second step of the maximum-count notice: when ThumbToggleListener's 600 ms fade-in of
 * applyBlockView ends, starts a 600 ms fade-out whose end HideCountListener handles. The other
 * callbacks do nothing.
 */
package me.mivanex.Views;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    final ThumbToggleListener owner;

    FadeOutListener(ThumbToggleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AlphaAnimation disappear = new AlphaAnimation(1.0f, 0.0f);
        disappear.setDuration(600);
        disappear.setAnimationListener(new HideCountListener(this));
        owner.owner.fragment.applyBlockView.startAnimation(disappear);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
