package com.parse;

import com.facebook.Session;

/**
 * Resets the Parse SDK after a test, so that the next test's Application can initialize it again;
 * gives the Facebook stand-in the account that a test signs in with.
 */
public final class ParseTestSupport {
    public static void reset() {
        Parse.destroy();
        ParseFacebookUtils.session = null;
    }

    public static void facebookAccount(Session session) {
        ParseFacebookUtils.session = session;
    }
}
