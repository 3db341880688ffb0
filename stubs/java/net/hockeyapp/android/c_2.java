package net.hockeyapp.android;

import android.util.Log;

/**
 * Stand-in for HockeyApp's exception handler (not served as a jar): it only logs the exception.
 */
public class c_2 {
    public static void a(Throwable exception, Object listener) {
        Log.w("HockeyApp", "saved exception", exception);
    }
}
