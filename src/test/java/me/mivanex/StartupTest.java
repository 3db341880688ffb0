/*
 * Checks that startup installs MivanexApplication and initialises the image loader. It also checks
 * that Parse talks to the local server: a user signed up through the SDK is then fetched back over
 * the REST API with the master key, and the response must contain the username.
 */
package me.mivanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.ParseUser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void applicationInitializesParseAgainstTheLocalServerAndTheImageLoader() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MivanexApplication);
        assertTrue(ImageLoader.getInstance().isInited());

        // The random suffix keeps usernames unique, so repeated runs against the same server do
        // not fail the sign-up.
        String name = "startup-" + UUID.randomUUID();
        ParseUser user = new ParseUser();
        user.setUsername(name);
        user.setPassword("secret");
        user.signUp();

        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://localhost:1337/parse/users/" + user.getObjectId()).openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
        connection.setRequestProperty("X-Parse-Master-Key", "local-test-master-key");
        assertEquals(200, connection.getResponseCode());
        // The "\A" delimiter makes the Scanner return the whole response body as one token.
        assertTrue(new Scanner(connection.getInputStream()).useDelimiter("\\A").next().contains(name));
    }
}
