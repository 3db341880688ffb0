package me.mivanex.pin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.crittercism.app.Crittercism;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.RefreshCallback;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import me.mivanex.AppPreferences;
import me.mivanex.Views.PinCallback;

/**
 * Helper for PINs - both local and remote
 *
 *
 */
public class PinHelper {
    /**
     * Set new pin callee is currently entering
     *
     * @param context
     * @param pin     currently entered pin
     * @param callback called on pin action performed (pin set)
     * @param result  handler for error code or success
     */
    public static void verifyPin(Context context, final String pin, final PinCallback callback, final Handler result) {
        //do nothing on empty pin
        if (TextUtils.isEmpty(pin)) {
            sendResult(result, 0, -1002);
            return;
        }
        if (hasPin(context)) {
            //pin already set
            sendResult(result, 0, -1001);
            return;
        }
        //here we refresh remote status of pin code set
        refreshPinState(new PinCheckHandler(pin, context, result, callback));
    }

    /**
     * Save local pin
     * @param context
     * @param pin
     * @return
     */
    static boolean storePin(Context context, String pin) {
        return storePinHash(context, hashPin(pin));
    }

    /**
     * Save provided hash locally
     *
     * @param context
     * @param hash
     * @return
     */
    public static boolean storePinHash(Context context, String hash) {
        AppPreferences prefs = AppPreferences.load(context);
        prefs.setToken(hash);
        prefs.save();
        return true;
    }

    /**
     * Set or overwrite remote pin. Pin can be set to empty string to clean it.
     *
     * @param pin
     * @param result
     */
    static void setRemotePin(final String pin, final Handler result) {
        saveRemotePin(!TextUtils.isEmpty(pin) ? hashPin(pin) : "", result);
    }

    /**
     * Remove pin from Parse and from application
     *
     * @param context to make queries if necessary
     * @param pin     requires the correct pin to clean it instead of resetting
     * @param result
     */
    public static void removePin(Context context, String pin, Handler result) {
        ParseUser.getCurrentUser().refreshInBackground(new PinRemoveCallback(pin, context, result));
    }

    /**
     * Change pin: the remote hash must still be the one of the old pin (-4001 otherwise), then the
     * new pin is set remotely and, when that succeeded, locally
     *
     * @param context
     * @param pin     new pin
     * @param oldPin  the pin being changed
     * @param result
     */
    public static void savePin(final Context context, final String pin, final String oldPin, final Handler result) {
        ParseUser.getCurrentUser().refreshInBackground(new RefreshCallback() {
            @Override
            public void done(ParseObject user, ParseException exc) {
                if (exc != null) {
                    sendResult(result, 0, -6000);
                } else if (!hashPin(oldPin).equals(user.get("pinHash"))) {
                    sendResult(result, 0, -4001);
                } else {
                    // As for a new pin, PinFallbackHandler stores it locally once the remote save
                    // succeeded and reports to result.
                    setRemotePin(pin, new PinFallbackHandler(new PinCheckHandler(pin, context, result, null)));
                }
            }
        });
    }

    /**
     * @param context
     * @return
     */
    private static String getLocalPinHash(Context context) {
        AppPreferences prefs = AppPreferences.load(context);
        final String hash = prefs.getToken();
        return hash;
    }

    /**
     * @param context
     * @return
     */
    public static boolean hasPin(Context context) {
        AppPreferences prefs = AppPreferences.load(context);
        final String hash = prefs.getToken();
        //empty pin hash means pin is not set
        return !TextUtils.isEmpty(hash);
    }

    /**
     * Check local or remote pin state: if it's correct or null
     *
     * @param context
     * @param pin
     * @return positive value means correct pin, negative values mean various error codes
     */
    public static int checkPin(Context context, String pin) {
        int pin_result;
        if (hasPin(context)) {
            final String hash = hashPin(pin);
            final String pinHash = getPinHash(context);
            pin_result = !TextUtils.isEmpty(pinHash) && pinHash.equals(hash) || hash.equals(pinHash)
                    //psswd is correct
                    ? 1
                    //psswd is incorrect
                    : -4000;
        } else {
            pin_result = -1000;
        }
        return pin_result;
    }

    /**
     * @param hash
     * @param result
     */
    private static void saveRemotePin(String hash, final Handler result) {
        final ParseUser user = ParseUser.getCurrentUser();
        final String currentHash = (String) user.get("pinHash");
        if (TextUtils.isEmpty(hash)) {
            //special case: no password set
            user.put("pinHash", hash);
        } else {
            //all other cases
            user.put("pinHash", hash);
        }
        user.saveInBackground(new PinSaveCallback(user, currentHash, result));
    }

    /**
     * Refresh remote pin state
     *
     * @param result
     */
    private static void refreshPinState(final Handler result) {
        ParseUser.getCurrentUser().refreshInBackground(new PinRefreshCallback(result));
    }

    /**
     * Send simple result code be transmitted by handler
     *
     * @param result
     * @param status
     * @param code
     */
    static void sendResult(Handler result, int status, int code) {
        if (result == null) return;
        Message msg = new Message();
        msg.arg1 = status;
        msg.arg2 = code;
        result.handleMessage(msg);
    }

    /**
     * Send bundle with some data and status code be transmitted by handler
     * @param result
     * @param data
     * @param param
     */
    static void sendBundleResult(Handler result, Bundle data, int param) {
        if (result == null) return;
        Message msg = new Message();
        msg.setData(data);
        msg.arg1 = 1;
        msg.arg2 = param;
        result.handleMessage(msg);
    }

    /**
     * Hash pin with app salt to store it securely locally
     * @param pin
     * @return
     */
    static String hashPin(String pin) {
        //just add salt to pin to store
        pin += "PIN_SALT_PLACEHOLDER";
        byte[] hash = new byte[0];
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            hash = digest.digest(pin.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Crittercism.logHandledException(e);
        } catch (NoSuchAlgorithmException e) {
            Crittercism.logHandledException(e);
        }
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            String hex = Integer.toString((0xff & hash[i]) + 0x100, 0x10).substring(0x1);
            hexString.append(hex);
        }
        pin = hexString.toString();
        return pin;
    }

    /**
     * Get local or remote PIN code hash
     * @param context
     * @return PIN code hash or empty string
     */
    private static String getPinHash(Context context) {
        String hash = getLocalPinHash(context);
        if (TextUtils.isEmpty(hash)) {
            hash = (String) ParseUser.getCurrentUser().get("pinHash");
        }
        return hash;
    }
}
