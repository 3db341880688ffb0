/*
 * Passes the current user's remote pin hash to a handler after a Parse refresh, or the Parse error
 * code with status 0 if the refresh failed.
 */
package me.mivanex.pin;

import android.os.Bundle;
import android.os.Handler;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.RefreshCallback;

/**
 * Retrieve PIN info from Parse
 *
 *
 */
final class PinRefreshCallback implements RefreshCallback {
    final Handler resultHandler;

    PinRefreshCallback(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void done(ParseObject parseObject, ParseException exc) {
        int code = 0;
        int status = 0;
        if (exc == null) {
            final String pinHash = (String) ParseUser.getCurrentUser().get("pinHash");
            //return password hash to be checked
            Bundle data = new Bundle();
            data.putString("pin_hash", pinHash);
            // sendBundleResult sets arg1 1 and arg2 0; PinCheckHandler reads arg2 0 as success and
            // then looks at the hash.
            PinHelper.sendBundleResult(resultHandler, data, 0);
        } else {
            code = exc.getCode();
            PinHelper.sendResult(resultHandler, status, code);
        }
    }
}
