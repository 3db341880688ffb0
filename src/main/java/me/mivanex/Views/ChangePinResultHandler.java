/*
 * Receives the result of PinHelper.savePin for the change-PIN flow, hides the progress bar, and
 * either reports the action to the host or resets part of the entry so the user types again. arg1
 * equal to 1 means success and arg2 carries the error code. Every failure clears firstEntry and
 * slides the symbols, so the new PIN must be typed twice again.
 */
package me.mivanex.Views;

import android.os.Handler;
import android.os.Message;

import me.mivanex.R;

class ChangePinResultHandler extends Handler {

    final PinFragment fragment;

    ChangePinResultHandler(PinFragment f) {
        super();
        fragment = f;
    }
    @Override
    public void handleMessage( Message msg) {
        fragment.hideProgress();
        boolean success = false;
        int error = -1;
        // A null message counts as failure with error -1, which falls to the generic
        // internal-error branch.
        if (msg != null) {
            success = msg.arg1 == 1;
            error = msg.arg2;
        }
        if (success) {
            if (fragment.callback != null)
                fragment.callback.onPinAction(fragment.action);
        } else {
            if (error == -4001) {
                // pin was changed remotely
                fragment.showMessage(R.string.password_changed_remotely_description, fragment.errorColor);
                // Clearing oldPassword makes submit treat the next four digits as the old PIN to
                // check again.
                fragment.oldPassword = null;
                fragment.firstEntry = null;
                fragment.slideSymbols();
            } else if (error == -6000) {
                fragment.showMessage(R.string.network_error_description, fragment.errorColor);
                fragment.firstEntry = null;
                fragment.slideSymbols();
            } else {
                fragment.showMessageWithSuffix(R.string.internal_error_description, fragment.errorColor, " (change pin 2)");
                fragment.firstEntry = null;
                fragment.slideSymbols();
            }
        }
        super.handleMessage(msg);
    }
}
