/*
 * Posted 500 ms after the change-flow old-PIN check returns neither success nor wrong-PIN; it
 * unlocks input, shows the internal error tagged " (change pin 1)" and clears the digits.
 */
package me.mivanex.Views;

import me.mivanex.R;

class ChangePinErrorRunnable implements Runnable {
    final PinFragment fragment;
    ChangePinErrorRunnable(PinFragment f) {

        fragment = f;
    }

    @Override
    public void run() {
        fragment.inputLocked = false;
        fragment.showMessageWithSuffix(R.string.internal_error_description, fragment.errorColor, " (change pin 1)");
        fragment.clearEntry();
    }
}
