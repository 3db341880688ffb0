/*
 * slideSymbols attaches this to the outgoing half of the slide, so the digits are cleared and
 * input is unlocked while the symbol row is off-screen, before it slides back in.
 */
package me.mivanex.Views;

import android.animation.Animator;

class SlideEndListener implements Animator.AnimatorListener {

    final PinFragment fragment;

    SlideEndListener(PinFragment f) {
        fragment = f;
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.clearEntry();
        fragment.inputLocked = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
