/*
 * Unlocks input, clears the digits and shows the internal error tagged with the code; for example,
 * code -1 gives the suffix "(unlock) -1".
 */
package me.mivanex.Views;

import me.mivanex.R;

class UnlockErrorRunnable implements Runnable {
    final PinFragment fragment;
    final int code;
    UnlockErrorRunnable(PinFragment f, int code) {

        fragment = f;
        this.code = code;
    }
    @Override
    public void run() {
        fragment.inputLocked = false;
        fragment.showMessageWithSuffix(R.string.internal_error_description,fragment.errorColor, "(unlock) " + code);
        fragment.clearEntry();
    }
}
