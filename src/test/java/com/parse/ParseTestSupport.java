package com.parse;

/**
 * Resets the Parse SDK after a test, so that the next test's Application can initialize it again.
 */
public final class ParseTestSupport {
    public static void reset() {
        Parse.destroy();
    }
}
