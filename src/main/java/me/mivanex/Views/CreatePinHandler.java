/*
 * Receives the result of PinHelper.verifyPin after a new PIN was typed twice and matched, hides
 * the progress bar, and on success reports the action to the host. Every failure clears firstEntry
 * and slides the symbols, so both entries must be typed again.
 */
package me.mivanex.Views;

import android.os.Handler;
import android.os.Message;

import me.mivanex.R;

class CreatePinHandler extends Handler {

    final PinFragment fragment;

    CreatePinHandler(PinFragment f) {
        super();
        fragment = f;

    }
    @Override
    public void handleMessage( Message msg) {
        fragment.hideProgress();
        boolean success = false;
        int error = -1;
        // A null message is treated as failure with error -1, which is shown as the internal
        // error.
        if (msg != null) {
            success = msg.arg1 == 1;
            error = msg.arg2;
        }

        if (success) {
            if (fragment.callback != null)
                fragment.callback.onPinAction(fragment.action);
        } else {

            if (error == -4001) {
                // pin was changed remotely: switch to the change-pin flow
                fragment.action = 6;
                fragment.showMessage(R.string.password_changed_remotely_description, fragment.errorColor);
                fragment.oldPassword = null;
                fragment.firstEntry = null;
                fragment.slideSymbols();
            } else if (error == -6000) {
                fragment.showMessage(R.string.network_error_description, fragment.errorColor);
                fragment.firstEntry = null;
                fragment.slideSymbols();
            } else {
                fragment.showMessageWithSuffix(R.string.internal_error_description,
                        fragment.errorColor, "(Create pin)");
                fragment.firstEntry = null;
                fragment.slideSymbols();
            }
        }
        super.handleMessage(msg);

    }
}
