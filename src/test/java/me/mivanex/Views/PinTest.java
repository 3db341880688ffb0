/*
 * Robolectric tests of the PIN pad, reached from the settings screen and from the note editor's
 * lock button, run against a LocalServer account with premium bought through BillingTestSupport.
 * type waits until the pad exists and takes input, then clicks the digit keys. The hash kept on
 * the server user ("pinHash") is compared with the one in AppPreferences after each step, covering
 * creation, a change forced by a missing local hash, a failed attempt that locks the pad, removal,
 * and the premium gate on locking a note.
 */
package me.mivanex.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.billing.BillingTestSupport;
import com.parse.ParseUser;

import me.mivanex.AppPreferences;
import me.mivanex.LocalServer;
import me.mivanex.R;
import me.mivanex.activities.NoteEditor;
import me.mivanex.activities.PurchaseInfoActivity;
import me.mivanex.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
    /**
     * The array is indexed by digit, so KEYS[key - '0'] maps '0' through '9' to their buttons.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
    private final Context context = RuntimeEnvironment.getApplication();

    private static PinFragment pad(FragmentActivity host) {
        // A null result means the pad has closed, and the tests wait on that after each finished
        // flow.
        return (PinFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Types the keys, "<" being the delete key, once the pad takes input. */
    private static void type(FragmentActivity settings, String keys) throws Exception {
        // Waiting for inputLocked to clear lets typing follow a failed attempt, which locks the
        // pad for a while.
        LocalServer.await(() -> pad(settings) != null && !pad(settings).inputLocked);
        for (char key : keys.toCharArray()) {
            settings.findViewById(key == '<' ? R.id.keyDel : KEYS[key - '0']).performClick();
        }
    }

    private static String serverHash() throws Exception {
        // The null default makes a user without a pinHash read as null, which is what removal is
        // checked against.
        return LocalServer.currentUser().optString("pinHash", null);
    }

    private String localHash() {
        // The token in AppPreferences holds the local copy of the PIN hash; it is empty when no
        // PIN is set here.
        return AppPreferences.load(context).getToken();
    }

    @Test
    public void aPinIsCreatedChangedAndRemovedWithTheServersHash() throws Exception {
        LocalServer.signUp();
        BillingTestSupport.buyPremium();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.passwordLayout).performClick();
        // Keys 1, 2, delete, 2, 3, 4 leave 1234 on the pad; the second call repeats 1234 as the
        // confirmation.
        type(settings, "12<234");
        type(settings, "1234");
        LocalServer.await(() -> pad(settings) == null);
        String created = serverHash();
        assertFalse(created.isEmpty());
        // Creation stores the same non-empty hash on the server and locally.
        assertEquals(created, localHash());

        // Another device without the PIN: creating one there turns into changing the server's.
        AppPreferences preferences = AppPreferences.load(context);
        // An empty token makes this device look as if it has no PIN, while the server still holds
        // one.
        preferences.setToken("");
        preferences.save();
        SettingsActivity other = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        other.findViewById(R.id.passwordLayout).performClick();
        type(other, "5555");
        type(other, "5555");
        // Action 6 is the state the pad reaches here, in which the next input is checked as the
        // old PIN.
        LocalServer.await(() -> pad(other).action == 6);
        // A wrong old PIN first, then the right one; once the new PIN is set, the pad closes.
        type(other, "9999");
        // A wrong old PIN raises the stored fail count to 1.
        LocalServer.await(() -> AppPreferences.load(context).getPinFailCount() == 1);
        // The right old PIN (1234), then the new one (4321) twice.
        type(other, "1234");
        type(other, "4321");
        type(other, "4321");
        LocalServer.await(() -> pad(other) == null);
        assertNotEquals(created, serverHash());
        assertEquals(serverHash(), localHash());

        // Removing: a wrong PIN counts a failure and locks the pad for a while.
        other.findViewById(R.id.passwordLayout).performClick();
        type(other, "0000");
        LocalServer.await(() -> AppPreferences.load(context).getPinFailCount() == 1);
        assertTrue(pad(other).inputLocked);
        // The stored time lies in the future, which is how long the pad stays locked.
        assertTrue(AppPreferences.load(context).getLastUpdate() > System.currentTimeMillis());
        // type waits until the lock ends, then enters the current PIN, which removes it.
        type(other, "4321");
        LocalServer.await(() -> pad(other) == null);
        assertEquals("", localHash());
        // Removal clears the local token and drops pinHash from the server user.
        assertEquals(null, serverHash());
    }

    @Test
    public void lockingANoteIsPremiumAndAsksForThePin() throws Exception {
        LocalServer.signUp();
        // Notes live under the signed-in user's objectId in the provider's path, so the note is
        // inserted straight into that user's table.
        Uri notes = Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/notes/");
        ContentValues values = new ContentValues();
        values.put("_id", "n1");
        values.put("note_title", "Secret");
        context.getContentResolver().insert(notes, values);
        ActivityController<NoteEditor> controller = Robolectric.buildActivity(NoteEditor.class,
                new Intent(Intent.ACTION_EDIT, Uri.parse(notes + "n1"))).setup();
        NoteEditor editor = controller.get();
        editor.findViewById(R.id.pin).performClick();
        // Without premium, the lock button opens the purchase screen instead of the pad.
        assertEquals(PurchaseInfoActivity.class.getName(), org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        BillingTestSupport.buyPremium();
        editor.findViewById(R.id.pin).performClick();
        type(editor, "2468");
        type(editor, "2468");
        LocalServer.await(() -> pad(editor) == null);
        // Pausing the editor saves the note, and only then is the new secure flag read back.
        controller.pause();
        // The column name is qualified with its table.
        try (Cursor c = context.getContentResolver().query(Uri.parse(notes + "n1"), new String[]{"notes.is_secure"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }
}
