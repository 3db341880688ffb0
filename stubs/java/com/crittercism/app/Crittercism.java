package com.crittercism.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crittercism crash-reporting SDK (the served agent refuses the app's placeholder
 * app id at start): it reports nothing, it only writes to the Android log.
 */
public class Crittercism {
    private static final String TAG = "Crittercism";

    /** Initialisation with the app id. */
    public static void initialize(Context context, String appId) {
        Log.i(TAG, "initialized for " + appId);
    }

    public static void logHandledException(Throwable throwable) {
        Log.w(TAG, "handled exception", throwable);
    }
}
