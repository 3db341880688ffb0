/*
 * Animation that resizes one thumb from a given start size to the thumb's stored base size
 * (getWidth0, getHeight0). It writes the new size into the thumb's FrameLayout params on every
 * frame.
 */
package me.mivanex.Views;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * Animation object for one image
 */
class ThumbAnimation extends Animation {

    /**
     * Parent view group refernce
     */
    final ThumbGroup group;

    /**
     * Animated thumb
     */
    final ThumbView thumb;

    /**
     * Start state of animation
     */
    final float startWidth, startHeight;

    ThumbAnimation(ThumbGroup thumbGroup, ThumbView thumbView, float _startWidth, float _startHeight) {
        group = thumbGroup;
        thumb = thumbView;
        startWidth = _startWidth;
        startHeight = _startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumb.getLayoutParams();
        // Linear blend, where a start of 100, a base of 200 and time 0.5 give 100 + 100 × 0.5 =
        // 150.
        params.width = (int) (startWidth + (thumb.getWidth0() - startWidth) * interpolatedTime);
        params.height = (int) (startHeight + (thumb.getHeight0() - startHeight) * interpolatedTime);
        thumb.requestLayout();
    }
}
