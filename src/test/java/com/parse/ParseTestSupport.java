package com.parse;

import com.facebook.Session;

/**
 * Resets the Parse SDK after a test, so that the next test's Application can initialize it again;
 * gives the Facebook and Twitter stand-ins the account that a test signs in with.
 */
public final class ParseTestSupport {
    public static void reset() {
        Parse.destroy();
        ParseFacebookUtils.session = null;
        twitterAccount(null, null, null);
    }

    public static void facebookAccount(Session session) {
        ParseFacebookUtils.session = session;
    }

    public static void twitterAccount(String id, String screenName, String name) {
        ParseTwitterUtils.userId = id;
        ParseTwitterUtils.screenName = screenName;
        ParseTwitterUtils.name = name;
    }
}
