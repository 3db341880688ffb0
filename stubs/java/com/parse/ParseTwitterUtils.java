package com.parse;

import android.content.Context;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Stand-in for Parse's Twitter sign-in utilities (not served beside this SDK version; Twitter is
 * not reachable here). Nobody is signed in through Twitter unless a test gives an identity with
 * its own call; that identity then signs in on the local Parse server
 * (stubs/parse-server/auth-adapter.js). Requests are signed with OAuth 1.0a as Twitter expects.
 */
public final class ParseTwitterUtils {
    private static String consumerKey;
    private static String consumerSecret;
    /** The Twitter account a test signed in: its user id (null for none), screen name and name. */
    static String userId;
    static String screenName;
    static String name;
    private static final Twitter twitter = new Twitter();

    public static void initialize(String key, String secret) {
        consumerKey = key;
        consumerSecret = secret;
    }

    public static Twitter getTwitter() {
        return twitter;
    }

    /** Signs in with Twitter; without an account the callback gets no user and no error. */
    public static void logIn(Context context, LogInCallback callback) {
        ParseFacebookUtils.logInWith("twitter", userId, "auth_token", callback, "screen_name", screenName, "name", name);
    }

    public static class Twitter {
        public String getUserId() {
            return userId;
        }

        /** Adds the OAuth 1.0a HMAC-SHA1 Authorization header of the signed-in user. */
        public void signRequest(HttpUriRequest request) {
            try {
                TreeMap<String, String> params = new TreeMap<>();
                String query = request.getURI().getRawQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        params.put(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                }
                params.put("oauth_consumer_key", encode(consumerKey));
                params.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
                params.put("oauth_signature_method", "HMAC-SHA1");
                params.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
                params.put("oauth_token", encode("local:" + userId));
                params.put("oauth_version", "1.0");
                StringBuilder normalized = new StringBuilder();
                for (String key : params.keySet()) {
                    normalized.append(normalized.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
                }
                String url = request.getURI().toString().split("\\?")[0];
                String base = request.getMethod() + "&" + encode(url) + "&" + encode(normalized.toString());
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec((encode(consumerSecret) + "&").getBytes("UTF-8"), "HmacSHA1"));
                params.put("oauth_signature", encode(Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP)));
                StringBuilder header = new StringBuilder("OAuth ");
                for (String key : params.keySet()) {
                    if (key.startsWith("oauth_")) {
                        header.append(header.length() == 6 ? "" : ", ").append(key).append("=\"").append(params.get(key)).append('"');
                    }
                }
                request.setHeader("Authorization", header.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static String encode(String value) throws Exception {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        }
    }
}
