package me.mivanex.Views;

import android.view.animation.Animation;

/**
 * Listener for image scale animation
 */
class ThumbAnimationListener implements Animation.AnimationListener {

    /**
     * Parent view group refernce
     */
    final ThumbGroup group;

    ThumbAnimationListener(ThumbGroup _group) {
        group = _group;
    }

    /**
     * While a thumb resizes, ThumbDragListener drops every drag event. The end of the animation
     * lifts the block.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        // Disable drag of images on animation begin
        group.dragDisabled = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Enable drag of images on animation end
        group.dragDisabled = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) { /* not used */ }

}
