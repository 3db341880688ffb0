/*
 * Posted 500 ms after UnlockResultHandler gets error -6000; it unlocks input, shows the network
 * error in the error color and clears the digits.
 */
package me.mivanex.Views;

import me.mivanex.R;

class NetworkErrorRunnable implements Runnable {
    final UnlockResultHandler handler;

    NetworkErrorRunnable(UnlockResultHandler h) {
        handler = h;
    }
    @Override
    public void run() {
        handler.fragment.inputLocked = false;
        handler.fragment.showMessage(R.string.network_error_description,handler.fragment.errorColor);
        handler.fragment.clearEntry();
    }
}
