/*
 * When the share icon's slide-in animation ends, this listener expands the icon held by the
 * fragment it reaches through the layout listener.
 */
package me.mivanex.activities;

import android.animation.Animator;

class ShareIconAnimListener implements Animator.AnimatorListener {
    final ShareLayoutListener layoutListener;

    ShareIconAnimListener(final ShareLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onAnimationStart(final Animator animation) {

    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        layoutListener.fragment.shareIcon.expand();
    }

    @Override
    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }
}
