package me.mivanex.pin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import me.mivanex.Views.PinCallback;

/**
 * Initialize refresh of remote values
 *
 *
 */
final class PinCheckHandler extends Handler {
    final String pin;
    final Context context;
    final Handler resultHandler;
    final PinCallback callback;
    PinCheckHandler(String pin, Context context, Handler resultHandler, PinCallback callback) {
        this.pin = pin;
        this.context = context;
        this.resultHandler = resultHandler;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        int code=-6000;
        String hash = "";
        //analyze results
        if (msg != null) {
            Bundle data = msg.getData();
            if (data != null) hash = data.getString("pin_hash");
            code = msg.arg2;
        }
        //first pin-related operation is followed by local pin change
        if (code == 0) {
            if(TextUtils.isEmpty(hash)) {
                PinHelper.setRemotePin(pin, new PinFallbackHandler(this));
            } else {
                //last thing is to store local value of hash
                if (PinHelper.storePinHash(context, hash)) {
                    PinHelper.sendResult(resultHandler, 0, -4001);
                } else {
                    //storing local pin failed
                    PinHelper.sendResult(resultHandler, 0, -5000);
                }
            }
        } else {
            //pin state couldn't be read from Parse
            PinHelper.sendResult(resultHandler, 0, code);
        }
        super.handleMessage(msg);
    }
}
