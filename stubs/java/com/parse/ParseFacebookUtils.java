package com.parse;

import android.app.Activity;

import com.facebook.Session;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import bolts.Task;

/**
 * Stand-in for Parse's Facebook sign-in utilities (not served; Facebook is not reachable here).
 * Nobody is signed in through Facebook unless a test gives an identity with its own call; that
 * identity then signs in on the local Parse server (stubs/parse-server/auth-adapter.js), and the
 * Facebook requests of com.facebook answer from it.
 */
public final class ParseFacebookUtils {
    private static String applicationId;
    /** The Facebook account a test signed in, or null. */
    static Session session;

    public static void initialize(String appId) {
        applicationId = appId;
    }

    public static Session getSession() {
        return session;
    }

    /** Signs in with Facebook; without an account the callback gets no user and no error. */
    public static void logIn(Collection<String> permissions, Activity activity, LogInCallback callback) {
        logInWith("facebook", session == null ? null : session.getId(), "access_token", callback);
    }

    /**
     * Signs the identity in on the server, as the real utilities do with the token they obtain;
     * more holds further authData fields as key, value, key, value.
     */
    static void logInWith(String provider, String id, String tokenKey, final LogInCallback callback, String... more) {
        if (id == null) {
            Task.call(() -> {
                callback.done(null, null);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
            return;
        }
        Map<String, String> authData = new HashMap<>();
        authData.put("id", id);
        authData.put(tokenKey, "local:" + id);
        for (int i = 0; i < more.length; i += 2) {
            authData.put(more[i], more[i + 1]);
        }
        ParseUser.logInWithInBackground(provider, authData).continueWith(task -> {
            Exception error = task.getError();
            callback.done(task.getResult(), error == null || error instanceof ParseException
                    ? (ParseException) error : new ParseException(error));
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
