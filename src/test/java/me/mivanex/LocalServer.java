package me.mivanex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseUser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * The local Parse server as a test sees it with the master key, and waiting for the app's
 * background work.
 */
public final class LocalServer {
    /** Calls the REST API with the master key and returns the answer. */
    public static JSONObject call(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:1337/parse/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
        connection.setRequestProperty("X-Parse-Master-Key", "local-test-master-key");
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The current user as the server holds it. */
    public static JSONObject currentUser() throws Exception {
        return call("GET", "users/" + ParseUser.getCurrentUser().getObjectId(), null);
    }

    /** Signs up and signs in a new user. */
    public static ParseUser signUp() throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername("user-" + UUID.randomUUID());
        user.setPassword("secret");
        user.signUp();
        return user;
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds
     * (or 20 seconds pass).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
