/*
 * Robolectric tests of the sign-in screen against a local server: sign-up, password sign-in,
 * password reset, and Facebook and Twitter sign-in. Each test instance uses its own random email,
 * so server users do not collide. Helpers build the screen, fill fields, wait for the screen to
 * finish and read the activity it started, or wait for an alert and read its message; serverUser
 * looks the user up on the server by username.
 */
package me.mivanex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.parse.ParseTestSupport;
import com.parse.ParseUser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import me.mivanex.LocalServer;
import me.mivanex.R;
import me.mivanex.account.GenericAccountService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PickAccountTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh address.
     */
    private final String email = "user-" + UUID.randomUUID() + "@example.org";

    private static PickAccountActivity screen() {
        return Robolectric.buildActivity(PickAccountActivity.class).setup().get();
    }

    private static void text(PickAccountActivity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }

    /** The activity that the screen went on to, once it has finished. */
    private static String next(PickAccountActivity screen) throws Exception {
        // Waits until the screen is finishing, then returns the class name of the activity it
        // started.
        LocalServer.await(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static String error() throws Exception {
        // Waits for an alert dialog to appear and returns its message text.
        LocalServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private JSONObject serverUser() throws Exception {
        // Queries users with the URL-encoded where clause {"username":"<email>"} and takes the
        // first result.
        return LocalServer.call("GET", "users?where=" + URLEncoder.encode("{\"username\":\"" + email + "\"}", "UTF-8"), null)
                .getJSONArray("results").getJSONObject(0);
    }

    @Test
    public void aNewUserSignsUpAndFindsTheSampleNotesThenSignsInAgain() throws Exception {
        PickAccountActivity screen = screen();
        // The welcome panel gives way to the sign-up panel at its measured height.
        screen.findViewById(R.id.showRegister).performClick();
        // Waits until the register panel is current and no animation is running, so the heights
        // checked next are final.
        LocalServer.await(() -> screen.currentLayout == screen.registerLayout && !screen.animating);
        assertEquals(0, screen.buttonsLayout.getHeight());
        assertEquals(screen.registerLayoutHeight, screen.registerLayout.getHeight());
        text(screen, R.id.registerName, "Ann");
        text(screen, R.id.registerEmail, email);
        text(screen, R.id.registerPassword, "secret");
        screen.findViewById(R.id.register).performClick();
        assertEquals(NotesList.class.getName(), next(screen));
        JSONObject user = serverUser();
        assertEquals("Ann", user.getString("name"));
        // The server keeps the email under "emailInfo".
        assertEquals(email, user.getString("emailInfo"));
        AccountManager accounts = AccountManager.get(context);
        // Sign-up also adds a device account of the type GenericAccountService gives for this
        // email.
        assertEquals(email, accounts.getAccountsByType(GenericAccountService.getAccount(email).type)[0].name);

        NotesList list = Robolectric.buildActivity(NotesList.class).setup().get();
        ListView notes = (ListView) list.findViewById(R.id.notesList);
        // A new user's list shows three sample notes, the first with sample_note_1's text.
        LocalServer.await(() -> notes.getChildCount() == 3);
        assertEquals(3, notes.getAdapter().getCount());
        TextView welcome = (TextView) notes.getChildAt(0).findViewById(R.id.note);
        assertEquals(context.getString(R.string.sample_note_1), welcome.getText().toString());

        // Signs out, then checks that a wrong password brings the server's error and the right one
        // succeeds.
        ParseUser.logOut();
        PickAccountActivity again = screen();
        text(again, R.id.signInEmail, email);
        text(again, R.id.signInPassword, "wrong");
        again.findViewById(R.id.signIn).performClick();
        assertTrue(error().contains("Invalid username/password"));
        text(again, R.id.signInPassword, "secret");
        again.findViewById(R.id.signIn).performClick();
        assertEquals(NotesList.class.getName(), next(again));
    }

    @Test
    public void aPasswordResetSendsAMail() throws Exception {
        // The user is created directly through ParseUser and signed out, so the screen starts
        // signed out for the reset.
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secret");
        user.signUp();
        ParseUser.logOut();
        PickAccountActivity screen = screen();
        text(screen, R.id.resetEmail, email);
        screen.findViewById(R.id.resetPassword).performClick();
        TextView info = (TextView) screen.findViewById(R.id.resetPasswordInfo);
        String sent = context.getString(R.string.reset_password_info_letter_sent);
        LocalServer.await(() -> info.getText().toString().equals(sent));
        assertEquals(sent, info.getText().toString());
        // Read relative to the working directory; the test looks for a JSON "to" field holding
        // this email.
        String mails = new String(Files.readAllBytes(Paths.get("stubs/parse-server/mails.log")), StandardCharsets.UTF_8);
        assertTrue(mails.contains("\"to\":\"" + email + "\""));
    }

    @Test
    public void facebookSignsInTheGivenAccountOnlyAndTheLauncherOpensTheListOfASignedInUser() throws Exception {
        PickAccountActivity without = screen();
        // Before a Facebook account is set up through ParseTestSupport, the click ends in the
        // generic error message.
        without.findViewById(R.id.facebook).performClick();
        assertEquals(context.getString(R.string.error), error());

        // The session supplies id, display name, email and picture URL; the name becomes the
        // server user's name.
        ParseTestSupport.facebookAccount(new Session("fb-" + UUID.randomUUID(), "Ann Lee", email, "http://example.org/ann.png"));
        PickAccountActivity screen = screen();
        screen.findViewById(R.id.facebook).performClick();
        assertEquals(NotesList.class.getName(), next(screen));
        assertEquals("Ann Lee", LocalServer.currentUser().getString("name"));

        // Signed in, the launcher goes straight to the list; signed out, the list to the launcher.
        assertEquals(NotesList.class.getName(), next(screen()));
        // The list is built while signed in; after sign-out a pause and resume sends it to the
        // sign-in screen.
        ActivityController<NotesList> list = Robolectric.buildActivity(NotesList.class).setup();
        ParseUser.logOut();
        list.pause().resume();
        Intent signIn = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(PickAccountActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void twitterSignsInTheGivenAccountOnlyAndSettingsShowItsNameAndScreenName() throws Exception {
        PickAccountActivity without = screen();
        without.findViewById(R.id.twitter).performClick();
        // Before a Twitter account is set up, the click ends in the generic error message.
        assertEquals(context.getString(R.string.error), error());

        // "ann" plus the first 8 characters of a UUID, unique per run.
        String screenName = "ann" + UUID.randomUUID().toString().substring(0, 8);
        ParseTestSupport.twitterAccount("tw-" + UUID.randomUUID(), screenName, "Ann Lee");
        PickAccountActivity screen = screen();
        screen.findViewById(R.id.twitter).performClick();
        assertEquals(NotesList.class.getName(), next(screen));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Ann Lee", ((TextView) settings.findViewById(R.id.textViewUsername)).getText().toString());
        // Settings show the screen name with an "@" prefix in the field that otherwise holds the
        // email.
        assertEquals("@" + screenName, ((TextView) settings.findViewById(R.id.textViewEmail)).getText().toString());
    }
}
