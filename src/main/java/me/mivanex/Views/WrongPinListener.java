/*
 * When the wrong-PIN shake ends, clears the digits and records a failed attempt. That raises the
 * fail count and starts the lockout countdown shown by updateForState.
 */
package me.mivanex.Views;

import android.view.animation.Animation;

class WrongPinListener implements Animation.AnimationListener {
    final PinFragment fragment;

    WrongPinListener(PinFragment f) {
        fragment = f;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.clearEntry();
        fragment.onAttemptResult(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
