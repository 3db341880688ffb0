/*
 * Once the shake started for error -4001 finishes, shows the remote-change message in the error
 * color, clears the typed digits and unlocks input. The start and repeat callbacks do nothing, and
 * unlike a wrong PIN this path records no failed attempt.
 */
package me.mivanex.Views;

import android.view.animation.Animation;

import me.mivanex.R;

class RemoteChangeListener implements Animation.AnimationListener {
    final UnlockResultHandler handler;

    RemoteChangeListener(UnlockResultHandler h) {
        handler = h;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        handler.fragment.showMessage(R.string.password_changed_remotely_description, handler.fragment.errorColor);
        handler.fragment.clearEntry();
        handler.fragment.inputLocked = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
