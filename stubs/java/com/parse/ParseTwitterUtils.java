package com.parse;

/**
 * Stand-in for Parse's Twitter sign-in utilities (the real library is not served beside this
 * SDK version). Twitter itself is not reachable here: nobody is signed in through it unless a
 * test gives an identity.
 */
public final class ParseTwitterUtils {
    private static String consumerKey;

    public static void initialize(String key, String secret) {
        consumerKey = key;
    }
}
