package com.parse;

/**
 * Stand-in for Parse's Facebook sign-in utilities (not served). Nobody is signed in through
 * Facebook unless a test gives an identity.
 */
public final class ParseFacebookUtils {
    private static String applicationId;

    public static void initialize(String appId) {
        applicationId = appId;
    }
}
