package com.google.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics activity tracker (not served as a jar): it only logs the
 * activity starts and stops.
 */
public class p {
    private static final p instance = new p();

    public static p a(Context context) {
        return instance;
    }

    /** The activity started. */
    public void a(Activity activity) {
        Log.i("Analytics", "start " + activity.getClass().getSimpleName());
    }

    /** The activity stopped. */
    public void b(Activity activity) {
        Log.i("Analytics", "stop " + activity.getClass().getSimpleName());
    }
}
