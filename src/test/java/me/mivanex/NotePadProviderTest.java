/*
 * Exercises the note provider through the application's ContentResolver, using URIs whose first
 * path segment is the account, so every table is reached per account. The helpers insert notes and
 * categories with version 1 and last_sync_version 0, and read back per-category counts or a note's
 * version pair. The tests check four things: that accounts are kept apart, that an edit without a
 * version bumps the note's version, how categories are counted next to the archive and secure
 * rows, and the upgrade of a hand-built version 8 database file.
 */
package me.mivanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotePadProviderTest {
    /**
     * The order matters because callers read these columns by index: 1 is the title, 3 the
     * category id, and 4 and 5 the version pair that noteVersions returns.
     */
    private static final String[] NOTE_COLUMNS = {"notes._id", "note_title", "note", "categoryId",
            "notes.version", "notes.last_sync_version"};

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * A path ending in "/" addresses a whole table, and an id after the slash addresses one row of
     * that account, as in "alice" + "notes/n1".
     */
    private static Uri uri(String account, String path) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" + account + "/" + path);
    }

    /**
     * The caller's _id becomes the row key: the first test expects the returned URI to be
     * notes/<id> under the same account. A null categoryId is stored as an explicit null, so the
     * note belongs to no category.
     */
    private Uri insertNote(String account, String id, String title, String categoryId) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("note_title", title);
        values.put("note", "<p>" + title + "</p>");
        values.put("categoryId", categoryId);
        values.put("version", 1);
        values.put("last_sync_version", 0);
        return resolver.insert(uri(account, "notes/"), values);
    }

    /**
     * The account goes into the values as well as into the URI. The color value is passed through
     * as given.
     */
    private void insertCategory(String account, String id, String title) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("account", account);
        values.put("color", -65536);
        values.put("version", 1);
        values.put("last_sync_version", 0);
        resolver.insert(uri(account, "categories/"), values);
    }

    /**
     * A null projection returns every column, including the _count the provider adds to each
     * category row. The result also holds rows that are not real categories, such as "archive" and
     * "secure", so its size is more than the number of inserted categories.
     */
    private Map<String, Integer> categoryCounts(String account) {
        Map<String, Integer> counts = new HashMap<>();
        try (Cursor c = resolver.query(uri(account, "categories/"), null, null, null, null)) {
            while (c.moveToNext()) {
                counts.put(c.getString(c.getColumnIndexOrThrow("_id")), c.getInt(c.getColumnIndexOrThrow("_count")));
            }
        }
        return counts;
    }

    /**
     * Returns {version, last_sync_version} from positions 4 and 5 of NOTE_COLUMNS. It expects the
     * note to exist, because it reads the first row without checking moveToFirst's result.
     */
    private int[] noteVersions(String account, String id) {
        try (Cursor c = resolver.query(uri(account, "notes/" + id), NOTE_COLUMNS, null, null, null)) {
            c.moveToFirst();
            return new int[]{c.getInt(4), c.getInt(5)};
        }
    }

    @Test
    public void notesAreStoredPerAccount() {
        // The insert URI is the same notes/n1 that a query would use, which shows the provider
        // keys the row by the supplied _id.
        assertEquals(uri("alice", "notes/n1"), insertNote("alice", "n1", "Shopping", null));
        insertNote("alice", "n2", "Ideas", null);
        insertNote("bob", "n3", "Bob's", null);

        try (Cursor c = resolver.query(uri("alice", "notes/"), NOTE_COLUMNS, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        // Alice's note id asked for under bob gives an empty cursor, not an error.
        try (Cursor c = resolver.query(uri("bob", "notes/n1"), NOTE_COLUMNS, null, null, null)) {
            assertEquals(0, c.getCount());
        }

        ContentValues edit = new ContentValues();
        edit.put("note_title", "Groceries");
        // An update or delete addressed to the wrong account matches 0 rows, while the same call
        // under the owning account matches exactly 1.
        assertEquals(0, resolver.update(uri("bob", "notes/n1"), edit, null, null));
        assertEquals(1, resolver.update(uri("alice", "notes/n1"), edit, null, null));
        try (Cursor c = resolver.query(uri("alice", "notes/n1"), NOTE_COLUMNS, null, null, null)) {
            c.moveToFirst();
            assertEquals("Groceries", c.getString(1));
        }

        assertEquals(0, resolver.delete(uri("bob", "notes/n2"), null, null));
        assertEquals(1, resolver.delete(uri("alice", "notes/n2"), null, null));
        try (Cursor c = resolver.query(uri("alice", "notes/"), NOTE_COLUMNS, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    /**
     * The version pair acts as a dirty marker. The note is first set to 4/4 by an update that
     * carries both versions, as a sync would write it.
     */
    @Test
    public void anEditWithoutVersionMarksTheNoteDirty() {
        insertNote("alice", "n1", "Draft", null);
        ContentValues synced = new ContentValues();
        synced.put("version", 4);
        synced.put("last_sync_version", 4);
        resolver.update(uri("alice", "notes/n1"), synced, null, null);
        int[] versions = noteVersions("alice", "n1");
        assertEquals(4, versions[0]);
        assertEquals(4, versions[1]);

        ContentValues edit = new ContentValues();
        edit.put("note", "<p>changed</p>");
        // This update carries no version, so the test expects the provider to bump version from 4
        // to 5 and keep last_sync_version at 4, leaving the two unequal.
        resolver.update(uri("alice", "notes/n1"), edit, null, null);
        versions = noteVersions("alice", "n1");
        assertEquals(5, versions[0]);
        assertEquals(4, versions[1]);
    }

    /**
     * Trace for alice: c1 holds n1 and n2, giving 2. c2's only note n4 is marked deleted, so c2
     * counts 0 and "archive" counts 1. The uncategorised n3 is marked secure and counts 1 under
     * "secure". Bob's c3 gives no row.
     */
    @Test
    public void categoriesCountTheirNotesBesideTheArchiveAndSecureRows() {
        insertCategory("alice", "c1", "Work");
        insertCategory("alice", "c2", "Home");
        insertCategory("bob", "c3", "Bob's");
        insertNote("alice", "n1", "Report", "c1");
        insertNote("alice", "n2", "Slides", "c1");
        insertNote("alice", "n3", "Hidden", null);
        insertNote("alice", "n4", "Old", "c2");
        ContentValues archived = new ContentValues();
        archived.put("deleted", 1);
        resolver.update(uri("alice", "notes/n4"), archived, null, null);
        ContentValues secured = new ContentValues();
        secured.put("is_secure", 1);
        resolver.update(uri("alice", "notes/n3"), secured, null, null);

        Map<String, Integer> counts = categoryCounts("alice");
        // That makes 4 rows: c1, c2, archive and secure.
        assertEquals(4, counts.size());
        assertEquals(Integer.valueOf(2), counts.get("c1"));
        assertEquals(Integer.valueOf(0), counts.get("c2"));
        assertEquals(Integer.valueOf(1), counts.get("archive"));
        assertEquals(Integer.valueOf(1), counts.get("secure"));
        // A note of a category is also found by its server id.
        ContentValues uploaded = new ContentValues();
        uploaded.put("fileId", "f1");
        // Once a note has a fileId, the files/<fileId> path finds it by that server id.
        resolver.update(uri("alice", "notes/n1"), uploaded, null, null);
        try (Cursor c = resolver.query(uri("alice", "files/f1"), NOTE_COLUMNS, null, null, null)) {
            assertEquals(1, c.getCount());
        }

        ContentValues rename = new ContentValues();
        rename.put("title", "Office");
        assertEquals(1, resolver.update(uri("alice", "categories/c1"), rename, null, null));

        // Deleting a category, as the app does it, detaches its notes.
        ContentValues delete = new ContentValues();
        // A deletion is written as an update with is_delete set and a null title. The provider is
        // then expected to clear categoryId on the category's notes.
        delete.put("is_delete", 1);
        delete.putNull("title");
        resolver.update(uri("alice", "categories/c1"), delete, null, null);
        try (Cursor c = resolver.query(uri("alice", "notes/n1"), NOTE_COLUMNS, null, null, null)) {
            c.moveToFirst();
            assertNull(c.getString(3));
        }
        // Deleted categories have no title: each still gets its own row, for the sync to push.
        resolver.update(uri("alice", "categories/c2"), delete, null, null);
        // Both c1 and c2 are now marked deleted with null titles, yet the count stays at 4 rows,
        // so the rows are not merged by title. A real delete of c2 then removes one row, leaving
        // 3.
        assertEquals(4, categoryCounts("alice").size());
        assertEquals(1, resolver.delete(uri("alice", "categories/c2"), null, null));
        assertEquals(3, categoryCounts("alice").size());
    }

    @Test
    public void imagesAndAlarmsAreStoredPerAccount() {
        insertNote("alice", "n1", "Trip", null);
        // Both accounts insert an image and an alarm that point at the same note id n1. Each query
        // below must then see only alice's one row.
        for (String account : new String[]{"alice", "bob"}) {
            ContentValues image = new ContentValues();
            image.put("account", account);
            image.put("file_name", account + ".jpg");
            image.put("relative_note_id", "n1");
            image.put("position", 0);
            resolver.insert(uri(account, "images/"), image);

            ContentValues alarm = new ContentValues();
            alarm.put("account", account);
            alarm.put("parent_note_id", "n1");
            alarm.put("fire_date", 1000L);
            alarm.put("version", 1);
            alarm.put("last_sync_version", 1);
            resolver.insert(uri(account, "alarms/"), alarm);
        }

        try (Cursor c = resolver.query(uri("alice", "images/"), new String[]{"file_name"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("alice.jpg", c.getString(0));
        }
        ContentValues moved = new ContentValues();
        moved.put("position", 3);
        // A single image row is addressed by its file name, not its _id.
        assertEquals(1, resolver.update(uri("alice", "images/alice.jpg"), moved, null, null));
        // An update of the whole images table still changes only 1 row, because the account
        // segment limits table-wide updates too.
        assertEquals(1, resolver.update(uri("alice", "images/"), moved, null, null));
        assertEquals(1, resolver.delete(uri("alice", "images/alice.jpg"), null, null));
        try (Cursor c = resolver.query(uri("alice", "images/"), new String[]{"file_name"}, null, null, null)) {
            assertEquals(0, c.getCount());
        }

        try (Cursor c = resolver.query(uri("alice", "alarms/"), new String[]{"fire_date", "version"}, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        ContentValues later = new ContentValues();
        later.put("fire_date", 2000L);
        // An explicit selection is combined with the account scope. The alarm edit carries no
        // version, so the test expects version to go from 1 to 2, just as it does for notes.
        assertEquals(1, resolver.update(uri("alice", "alarms/"), later, "account=?", new String[]{"alice"}));
        try (Cursor c = resolver.query(uri("alice", "alarms/"), new String[]{"fire_date", "version"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(2000L, c.getLong(0));
            assertEquals(2, c.getInt(1));
        }
        later.put("account", "alice");
        // The update values, now with an account but no _id, are bulk-inserted as a new alarm, so
        // alice ends with 2 alarms.
        resolver.bulkInsert(uri("alice", "alarms/"), new ContentValues[]{later});
        try (Cursor c = resolver.query(uri("alice", "alarms/"), new String[]{"fire_date"}, null, null, null)) {
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void aVersion8DatabaseIsUpgradedWithTheSharedLinkAndPreviewColumns() {
        // Builds note_pad.db in the app's database directory with the version 8 schema and one
        // note whose body is a link. It then sets user_version to 8 and closes the file, so the
        // provider's first open must upgrade it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("note_pad.db"), null);
        old.execSQL("CREATE TABLE notes (_id TEXT PRIMARY KEY,note TEXT,note_title TEXT,created INTEGER,modified INTEGER,fileId TEXT,account TEXT,deleted INTEGER DEFAULT 0, deleted_full INTEGER DEFAULT 0, version INTEGER, last_sync_version INTEGER DEFAULT 0, categoryId TEXT, is_secure INTEGER DEFAULT 0);");
        old.execSQL("CREATE TABLE categories (_id TEXT PRIMARY KEY,title TEXT,account TEXT,object_id TEXT,color INTEGER, version INTEGER, last_sync_version INTEGER, create_date INTEGER, is_delete INTEGER DEFAULT 0 );");
        old.execSQL("CREATE TABLE images (_id TEXT PRIMARY KEY,file_name TEXT,account TEXT,file_id TEXT,note_id TEXT,relative_note_id TEXT,version INTEGER, last_sync_version INTEGER, position INTEGER, is_deleted INTEGER DEFAULT 0, size INTEGER DEFAULT 0 );");
        old.execSQL("INSERT INTO notes (_id, note, note_title, modified, account) VALUES ('n1', 'http://example.com', 'Link', 1, 'alice')");
        old.setVersion(8);
        old.close();

        // This projection names is_link, short_text and is_shared, which the version 8 tables
        // lack, so the query only works if the upgrade added them. is_link is expected to be 1 for
        // the link note.
        try (Cursor c = resolver.query(uri("alice", "notes/"),
                new String[]{"notes._id", "notes.is_link", "notes.short_text", "notes.is_shared"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(1));
        }
    }
}
