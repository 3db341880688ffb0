package me.mivanex.pin;

import android.os.Handler;
import android.os.Message;

/**
 * Stores the PIN locally once the remote PIN has been set
 *
 *
 */
class PinFallbackHandler extends Handler {
    final PinCheckHandler owner;
    PinFallbackHandler(PinCheckHandler owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        int code = msg!=null?msg.arg2:-1;

        if (code == 0) {
            //saving hash of pin code locally
            if(PinHelper.storePin(owner.context, owner.pin)) {
                PinHelper.sendResult(owner.resultHandler, 1, 0);
            } else {
                //storing local pin failed
                PinHelper.sendResult(owner.resultHandler, 0, -5000);
            }
        } else {
            //pin wasn't saved at Parse
            PinHelper.sendResult(owner.resultHandler, 0, -6000);
        }
        super.handleMessage(msg);
    }
}
