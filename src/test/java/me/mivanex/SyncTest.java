/*
 * Runs the real SyncAdapter against the local Parse server between TestDevice instances. They
 * share the signed-in user but each has its own database, files and preferences. Before each test
 * a fresh random user signs up, so TestDevice.uri scopes every row to that user and earlier server
 * data is not seen. The helpers read and write through a device's provider after use() registers
 * it, and sync() must finish on one device before the other pulls. The tests cover round trips of
 * every table, conflicts, the space limit, the pin hash and sample data.
 */
package me.mivanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.mivanex.Model.SampleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Tests read these by index: 0 title, 1 body, 2 category id, 3 server fileId, 4 deleted flag.
     */
    private static final String[] NOTE = {"note_title", "note", "categoryId", "notes.fileId", "notes.deleted"};

    @Before
    public void signUp() throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername("sync-" + UUID.randomUUID());
        user.setPassword("secret");
        user.signUp();
    }

    /**
     * Copies a bundled drawable's bytes into a device's files directory, so the image sync has a
     * real file to upload.
     */
    private static void copyImage(int resource, File file) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(resource);
             FileOutputStream out = new FileOutputStream(file)) {
            out.write(in.readAllBytes());
        }
    }

    /** A column of a category row (the categories query also lists the archive and secure rows). */
    private static String category(TestDevice device, String localId, String column) {
        // Scans every row, including the archive and secure rows. It returns null both when the
        // local id is absent and when the column itself is null.
        try (android.database.Cursor c = device.use().getContentResolver().query(TestDevice.uri("categories/"),
                null, null, null, null)) {
            while (c.moveToNext()) {
                if (localId.equals(c.getString(c.getColumnIndexOrThrow("_id")))) {
                    return c.getString(c.getColumnIndexOrThrow(column));
                }
            }
        }
        return null;
    }

    private static void edit(TestDevice device, String path, String column, Object value) {
        ContentValues values = new ContentValues();
        // The value is stored as its string form, so callers can pass ints. A table path such as
        // "alarms/" edits every row of the account.
        values.put(column, value.toString());
        device.use().getContentResolver().update(TestDevice.uri(path), values, null, null);
    }

    @Test
    public void notesCategoriesAlarmsAndImagesReachAnotherDevice() throws Exception {
        TestDevice a = new TestDevice("a");
        // The pair version 1 / last_sync_version 0 marks each row as unsynced, so A's first sync
        // pushes it.
        a.insert("categories/", "_id", "cat-1", "title", "Home", "color", -65536, "version", 1, "last_sync_version", 0);
        a.insert("notes/", "_id", "note-1", "note_title", "Shopping", "note", "milk and bread",
                "categoryId", "cat-1", "version", 1, "last_sync_version", 0);
        a.insert("alarms/", "_id", "alarm-1", "parent_note_id", "note-1", "fire_date", 1700000000000L,
                "repeat_days", 6, "sound", "Ding.wav", "version", 1, "last_sync_version", 0);
        copyImage(R.drawable.note_2_1, new File(a.getFilesDir(), "photo.jpg"));
        a.insert("images/", "_id", "image-1", "file_name", "photo.jpg", "relative_note_id", "note-1",
                "position", 0, "size", 300, "version", 1, "last_sync_version", 0);
        a.sync();

        // After the push, the category's object_id and the note's fileId hold the server ids that
        // B's copies are expected to carry.
        String categoryId = category(a, "cat-1", "object_id");
        String noteId = a.row("notes/note-1", new String[]{"notes.fileId"}, null)[0];
        assertNotNull(categoryId);
        assertNotNull(noteId);

        TestDevice b = new TestDevice("b");
        b.sync();
        // On B the note keeps its local id note-1, but its categoryId holds the category's server
        // id. Likewise the alarm's parent_note_id and the image's note_id hold the note's server
        // id, while relative_note_id keeps the local id.
        assertArrayEquals(new String[]{"Shopping", "milk and bread", categoryId, noteId, "0"},
                b.row("notes/note-1", NOTE, null));
        assertEquals(categoryId, category(b, "cat-1", "object_id"));
        assertArrayEquals(new String[]{noteId, "1700000000000", "6", "Ding.wav"},
                b.row("alarms/", new String[]{"parent_note_id", "fire_date", "repeat_days", "sound"}, null));
        assertArrayEquals(new String[]{"image-1", noteId, "note-1"},
                b.row("images/", new String[]{"_id", "note_id", "relative_note_id"}, "file_name='photo.jpg'"));
        assertTrue(new File(b.getFilesDir(), "photo.jpg").length() > 0);
        // The pull downloads the image file and also writes a thumbnail prefixed with "thumb_".
        assertTrue(new File(b.getFilesDir(), "thumb_photo.jpg").length() > 0);

        // An edit on B reaches A, whose row is clean; then a deletion and a new sound on A reach B.
        edit(b, "notes/note-1", "note_title", "Groceries");
        // B pushes its edit first, so A's pull finds its own row clean and takes the server copy.
        b.sync();
        a.sync();
        assertEquals("Groceries", a.row("notes/note-1", NOTE, null)[0]);
        edit(a, "notes/note-1", "deleted", 1);
        edit(a, "alarms/", "sound", "Loudy Bells");
        a.sync();
        b.sync();
        assertEquals("1", b.row("notes/note-1", NOTE, null)[4]);
        assertEquals("Loudy Bells", b.row("alarms/", new String[]{"sound"}, null)[0]);

        // A deleted category reaches B as deleted, with the date it was created on A.
        edit(a, "categories/cat-1", "is_delete", 1);
        a.sync();
        b.sync();
        assertEquals("1", category(b, "cat-1", "is_delete"));
        assertEquals(category(a, "cat-1", "create_date"), category(b, "cat-1", "create_date"));
    }

    @Test
    public void aDirtyLocalNoteWinsOverTheServersCopy() throws Exception {
        TestDevice a = new TestDevice("a");
        a.insert("notes/", "_id", "note-1", "note_title", "Plan", "note", "v1", "version", 1, "last_sync_version", 0);
        a.sync();
        TestDevice b = new TestDevice("b");
        b.sync();

        // B's edit reaches the server before A edits locally. A then syncs with an unsynced change
        // and is expected to keep "from a".
        edit(b, "notes/note-1", "note", "from b");
        b.sync();
        edit(a, "notes/note-1", "note", "from a");
        a.sync();
        assertEquals("from a", a.row("notes/note-1", NOTE, null)[1]);

        // An edit that the server refuses stays to be pushed again.
        LocalServer.call("DELETE", "classes/Note/" + a.row("notes/note-1", NOTE, null)[3], null);
        edit(a, "notes/note-1", "note", "again");
        a.sync();
        String[] versions = a.row("notes/note-1", new String[]{"notes.version", "notes.last_sync_version"}, null);
        assertNotEquals(versions[1], versions[0]);
    }

    @Test
    public void pastTheSpaceLimitSyncStopsAndTurnsItselfOff() throws Exception {
        ParseUser user = ParseUser.getCurrentUser();
        // The user's spaceLimit of 100 is below the 500 size of the image inserted below.
        user.put("spaceLimit", 100);
        user.save();
        AppPreferences preferences = AppPreferences.load(RuntimeEnvironment.getApplication());
        preferences.setSelectedAccount(user.getObjectId());
        preferences.save();
        List<Integer> states = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", 0));
            }
        }, new IntentFilter("me.sync.broadcast"));

        TestDevice a = new TestDevice("a");
        // TestDevice prefixes preference files with the device name, so device A's default
        // preferences need the selected account as well.
        a.getSharedPreferences(a.getPackageName() + "_preferences", 0).edit()
                .putString("selected_account_preference", user.getObjectId()).commit();
        a.insert("images/", "_id", "image-1", "file_name", "big.jpg", "size", 500, "version", 1, "last_sync_version", 0);
        a.sync();
        // The broadcast is delivered on the main looper, so it must be idled before the collected
        // states are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(states.contains(105));
        assertFalse(AppPreferences.load(a).isSyncEnabled());
        // A null file_id shows the oversized image was never uploaded.
        assertNull(a.row("images/", new String[]{"images.file_id"}, null)[0]);
    }

    @Test
    public void aPinHashOnTheServerReachesADeviceWithoutAPin() throws Exception {
        ParseUser user = ParseUser.getCurrentUser();
        user.put("pinHash", "0123abcd");
        user.save();
        TestDevice a = new TestDevice("a");
        a.sync();
        // A device without a PIN is expected to store the server's pinHash as its token.
        assertEquals("0123abcd", AppPreferences.load(a).getToken());
    }

    @Test
    public void sampleDataFillsANewAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sample data is written under the new user's id, which is the account that TestDevice.uri
        // reads.
        SampleData.initialize(ParseUser.getCurrentUser().getObjectId(), context);
        SampleData.addSampleImages(context);

        for (String[] table : new String[][]{{"categories/", "6", "_id"}, {"notes/", "4", "notes._id"}, {"images/", "8", "_id"}}) {
            try (android.database.Cursor c = context.getContentResolver().query(TestDevice.uri(table[0]),
                    new String[]{table[2]}, null, null, null)) {
                assertEquals(table[0], Integer.parseInt(table[1]), c.getCount());
            }
        }
        File thumb = new File(context.getFilesDir(), "thumb_sample8.jpg");
        // The thumbnail can appear after addSampleImages returns, so the loop waits for it for up
        // to 100 × 100 ms, which is 10 seconds.
        for (int i = 0; i < 100 && thumb.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(new File(context.getFilesDir(), "sample1.jpg").length() > 0);
        assertTrue(thumb.length() > 0);
    }
}
