/*
 * Runs after a posted delay to end a pause: it unlocks PIN input, shows the change-password prompt
 * in the error color and clears the typed digits.
 */
package me.mivanex.Views;

import me.mivanex.R;

class ChangePasswordRunnable implements Runnable {
    final UnlockResultHandler handler;

    ChangePasswordRunnable(UnlockResultHandler h) {
        handler = h;
    }
    @Override
    public void run() {
        handler.fragment.inputLocked = false;
        handler.fragment.showMessage(R.string.change_password_description, handler.fragment.errorColor);
        handler.fragment.clearEntry();

    }
}
