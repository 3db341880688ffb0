/*
 * Finishes PinHelper.removePin after the user refresh: on a matching pin it unprotects the user's
 * notes, clears the local and remote pin and reports status 1, code 0. A wrong pin reports -4000
 * and a failed refresh -6000, both with status 0.
 */
package me.mivanex.pin;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.RefreshCallback;

import me.mivanex.AppPreferences;

/**
* Remove remote PIN if asked by user
*
*
*/
final class PinRemoveCallback implements RefreshCallback {
    final String pin;
    final Context context;
    final Handler resultHandler;
    PinRemoveCallback(String pin, Context context, Handler resultHandler) {
        this.pin = pin;
        this.context = context;
        this.resultHandler = resultHandler;
    }

    @Override
    public void done(ParseObject parseObject, ParseException exc) {
        //proceed only in case of no error
        if (exc == null) {
            final String pinHash = (String) ParseUser.getCurrentUser().get("pinHash");
            // The entered pin goes through the same salted SHA-256 as when it was stored, so equal
            // pins give equal hex strings.
            if (PinHelper.hashPin(this.pin).equals(pinHash)) {
                //remove is allowed - make local notes unprotected
                ContentValues values = new ContentValues();
                //remove security state
                values.put("is_secure", 0);
                // The notes URI is scoped by the Parse user's object id; every row it matches gets
                // is_secure 0.
                context.getContentResolver().update(Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/notes/"),
                        values, null, null);

                //remove local pin
                AppPreferences prefs = AppPreferences.load(context);
                prefs.setToken("");
                prefs.save();
                ParseUser.getCurrentUser().remove("pinHash");
                // The success result is sent without waiting for this save to finish.
                ParseUser.getCurrentUser().saveInBackground();
                PinHelper.sendResult(resultHandler, 1, 0);
            } else {
                //incorrect pin provided
                PinHelper.sendResult(resultHandler, 0, -4000);
            }
        } else {
            //refresh pin state failed
            PinHelper.sendResult(resultHandler, 0, -6000);
        }
    }
}
