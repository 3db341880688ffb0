/*
 * Reports the outcome of PinHelper.saveRemotePin: status 1, code 0 on success; on failure the
 * previous hash goes back on the user object and status 0 comes with the Parse error code.
 */
package me.mivanex.pin;

import android.os.Handler;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 * Save PIN on Parse
 *
 *
 */
final class PinSaveCallback implements SaveCallback {
    final ParseUser user;
    /**
     * Hash held before the save, used only to roll back.
     */
    final String pinHash;
    final Handler resultHandler;
    PinSaveCallback(ParseUser user, String pinHash, Handler resultHandler) {
        this.user = user;
        this.pinHash = pinHash;
        this.resultHandler = resultHandler;
    }

    @Override
    public void done(ParseException exc) {
        int code = 0;
        int status = 0;
        if(exc != null) {
            code = exc.getCode();
            //restore old hash
            user.put("pinHash", pinHash);
        }
        else status = 1;
        PinHelper.sendResult(resultHandler, status, code);
    }
}
