/*
 * Receives the result of PinHelper.removePin and routes it. Success resets the failed-attempt
 * count and notifies the host. Each error code leads to a shake, a delayed message or both. The
 * runnables and listener it creates reach the fragment through its fragment field.
 */
package me.mivanex.Views;

import android.os.Handler;
import android.os.Message;

class UnlockResultHandler extends Handler {

    final PinFragment fragment;

    UnlockResultHandler(PinFragment f) {
        super();
        fragment = f;
    }
    @Override
    public void handleMessage( Message msg) {
        fragment.hideProgress();
        boolean success = false;
        int error = -1;
        // A null message means failure with code -1, which lands in the last branch and shows
        // "(unlock) -1".
        if (msg != null) {
            success = msg.arg1 == 1;
            error = msg.arg2;
        }
        if (success) {
            fragment.resetAttempts();
            if (fragment.callback != null)
                fragment.callback.onPinAction(fragment.action);
        } else {
            if (error == -4000) {
                // wrong pin
                fragment.shakeAndClear();
            } else if (error == -4001) {
                // pin was changed remotely
                fragment.startShake(new RemoteChangeListener(this));
            } else if (error == -6000) {
                // Input stays locked for the 500 ms until NetworkErrorRunnable unlocks it.
                fragment.inputLocked = true;
                Handler handler = new Handler();
                handler.postDelayed(new NetworkErrorRunnable(this), 500);
            } else {
                fragment.inputLocked = true;
                Handler handler = new Handler();
                handler.postDelayed(new UnlockErrorRunnable(fragment, error), 500);
            }
        }
        super.handleMessage(msg);
    }
}
