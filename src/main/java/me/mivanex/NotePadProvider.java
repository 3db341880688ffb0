package me.mivanex;

import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class NotePadProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("me.mivanex.provider.NotePad", "*/notes", 1);
        uriMatcher.addURI("me.mivanex.provider.NotePad", "*/notes/*", 2);
        uriMatcher.addURI("me.mivanex.provider.NotePad", "*/files/*", 3);
        uriMatcher.addURI("me.mivanex.provider.NotePad", "*/categories", 6);
        uriMatcher.addURI("me.mivanex.provider.NotePad", "*/categories/*", 7);
        uriMatcher.addURI("me.mivanex.provider.NotePad", "*/images", 8);
        uriMatcher.addURI("me.mivanex.provider.NotePad", "*/images/*", 9);
        uriMatcher.addURI("me.mivanex.provider.NotePad", "*/imagesByNoteId/*", 10);
        uriMatcher.addURI("me.mivanex.provider.NotePad", "*/alarms", 11);
        uriMatcher.addURI("me.mivanex.provider.NotePad", "*/alarms/*", 13);
        uriMatcher.addURI("me.mivanex.provider.NotePad", "*/alarmByNoteId/*", 12);
    }

    private static final String[] columns = {"title", "color"};
    /**
     * Maps each column a caller may request to itself, so the query builder will only pass listed
     * names. Table-qualified keys such as notes._id disambiguate columns that exist in several
     * joined tables. object_id, version and last_sync_version are put twice with the same value,
     * which leaves the map unchanged.
     */
    private static HashMap projectionMap = new HashMap();

    static {
        projectionMap.put("notes._id", "notes._id");
        projectionMap.put("note", "note");
        projectionMap.put("note_title", "note_title");
        projectionMap.put("created", "created");
        projectionMap.put("notes.modified", "notes.modified");
        projectionMap.put("notes.account", "notes.account");
        projectionMap.put("notes.fileId", "notes.fileId");
        projectionMap.put("notes.deleted", "notes.deleted");
        projectionMap.put("categoryId", "categoryId");
        projectionMap.put("notes.version", "notes.version");
        projectionMap.put("notes.last_sync_version", "notes.last_sync_version");
        projectionMap.put("notes.deleted_full", "notes.deleted_full");
        projectionMap.put("notes.is_secure", "notes.is_secure");
        projectionMap.put("notes.is_shared", "notes.is_shared");
        projectionMap.put("notes.is_link", "notes.is_link");
        projectionMap.put("notes.short_text", "notes.short_text");
        projectionMap.put("color", "color");
        projectionMap.put("title", "title");
        projectionMap.put("categories.last_sync_version", "categories.last_sync_version");
        projectionMap.put("categories.version", "categories.version");
        projectionMap.put("object_id", "object_id");
        projectionMap.put("categories.object_id", "categories.object_id");
        projectionMap.put("categories._id", "categories._id");
        projectionMap.put("images._id", "images._id");
        projectionMap.put("images.version", "images.version");
        projectionMap.put("images.last_sync_version", "images.last_sync_version");
        projectionMap.put("images.file_id", "images.file_id");
        projectionMap.put("_id", "_id");
        projectionMap.put("file_name", "file_name");
        projectionMap.put("is_deleted", "is_deleted");
        projectionMap.put("position", "position");
        projectionMap.put("note_id", "note_id");
        projectionMap.put("file_id", "file_id");
        projectionMap.put("version", "version");
        projectionMap.put("last_sync_version", "last_sync_version");
        projectionMap.put("size", "size");
        projectionMap.put("relative_note_id", "relative_note_id");
        projectionMap.put("img_count", "img_count");
        //alarmcolumns
        projectionMap.put("alarm.version", "alarm.version");
        projectionMap.put("alarm.last_sync_version", "alarm.last_sync_version");
        projectionMap.put("alarm.object_id", "alarm.object_id");
        projectionMap.put("fire_date", "fire_date");
        projectionMap.put("removed", "removed");
        projectionMap.put("number_id", "number_id");
        projectionMap.put("parent_note_id", "parent_note_id");
        projectionMap.put("object_id", "object_id");
        projectionMap.put("version", "version");
        projectionMap.put("last_sync_version", "last_sync_version");
        projectionMap.put("repeat_days", "repeat_days");
        projectionMap.put("sound", "sound");
    }

    /**
     * Plain text is the only stream type offered, and getStreamTypes consults it only for
     * single-note URIs.
     */
    static ClipDescription mimeDescription = new ClipDescription(null, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
    private NotePadDatabaseHelper dbHelper;

    public NotePadProvider() {
    }

    @Override
    public boolean onCreate() {
        //Creates a new Database Helper
        dbHelper = new NotePadDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        // A null or empty sortOrder falls back to newest-modified first, but the image and alarm
        // cases reset orderBy to the raw sortOrder, so without one those results come back in no
        // specified order.
        String orderBy;
        // If no sort order is specified, use the default
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "modified DESC";
        } else {
            // otherwise, use the sort order provided
            orderBy = sortOrder;
        }

        //Get a readable database
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // This default join only survives for code 3; every other case replaces the tables or
        // returns early.
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables("categories LEFT JOIN notes ON notes.categoryId=categories._id");
        // In strict mode, when a projection map is set, the builder refuses requested columns that
        // are not in the map.
        qBuilder.setStrict(true);
        // sqlEscapeString wraps the segment in single quotes and doubles any inner quote, so an
        // account named acc becomes the literal 'acc'.
        String accountFilter = "notes.account=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(0));

        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case 1:
                // Notes join categories on either the local _id or the server object_id, because
                // categoryId may hold either. The subquery counts non-deleted images per note as
                // img_count, and SQLite takes the bare file_name from the row with MIN(position),
                // giving each note its first image as a thumbnail.
                qBuilder.setTables("(notes LEFT JOIN categories ON (categories._id=notes.categoryId OR categories.object_id=notes.categoryId) " +
                        "LEFT JOIN " +
                        "(SELECT file_name,relative_note_id, COUNT(relative_note_id) as img_count , MIN(position) FROM images WHERE is_deleted<>1 GROUP BY relative_note_id) AS img ON (notes._id=img.relative_note_id) " +
                        ") ");
                qBuilder.setProjectionMap(projectionMap);
                for (String key : projection) {
                }
                break;
            //Retrieve note with matching _ID
            case 2:
                qBuilder.setProjectionMap(projectionMap);
                // Same joins as the list case but without the image count; each note still gets
                // one file_name for display.
                qBuilder.setTables("(notes LEFT JOIN categories ON (notes.categoryId=categories._id OR notes.categoryId=categories.object_id)" +
                        " LEFT JOIN (SELECT file_name,relative_note_id FROM images WHERE is_deleted<>1 GROUP BY relative_note_id) AS img ON (notes._id=img.relative_note_id)  ) ");
                // For .../acc/notes/n1 the filter becomes notes.account='acc' AND notes._id='n1'.
                accountFilter += " AND notes._id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                break;
            case 3:
                qBuilder.setProjectionMap(projectionMap);
                // Matches notes by their fileId instead of _id, across the default
                // categories-to-notes join set above.
                accountFilter += "AND fileId = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                break;
            case 6:
                // Lists the account's categories, plus those with a NULL account, with _count of
                // their non-deleted notes, then appends two synthetic rows, archive and secure,
                // counting deleted and secure notes that are not fully deleted. A caller's
                // selection is parenthesised and ANDed before the account test, and selectionArgs
                // bind to it. Sorting by create_date puts secure (-1) first, then archive (0),
                // then real categories, whose create_date is a millisecond time set in insert.
                cursor = db.rawQuery("SELECT categories._id as _id, color, title, create_date, object_id, categories.is_delete as is_delete , categories.version as version, categories.last_sync_version as last_sync_version,  COUNT(CASE WHEN notes.deleted<>1 THEN 1 END) as _count  FROM categories LEFT JOIN notes ON (" +
                        "categories._id=notes.categoryId" +
                        " OR categories.object_id=notes.categoryId) " + (selection == null ? " WHERE (" : " WHERE (" + selection + ") AND (") + "(categories.account=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(0)) + ")" +
                        " OR (categories.account ISNULL )) GROUP BY categories._id" +
                        " UNION SELECT \"archive\", -12369085, \"" + getContext().getResources().getString(R.string.archive) + "\", 0, \"\", 0, 0, 0, " +
                        "(SELECT COUNT(notes._id) FROM notes WHERE (deleted <> 0)" +
                        " AND (deleted_full <> 1)" +
                        " AND ((notes.account=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(0)) + ")" +
                        " OR (notes.account ISNULL )))" +
                        " UNION SELECT \"secure\", -12369085, \"" + getContext().getResources().getString(R.string.secure) + "\", -1, \"\", 0, 0, 0, " +
                        "(SELECT COUNT(notes._id) FROM notes WHERE (is_secure == 1) " +
                        "AND (deleted_full <> 1) AND ((notes.account=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(0)) + ")" +
                        " OR (notes.account ISNULL )))" +
                        " ORDER BY categories.create_date ASC", selectionArgs);
                // Returning here skips appendWhere below, so the account filter built earlier is
                // not used for this case.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case 8:
                qBuilder.setTables("images");
                qBuilder.setProjectionMap(projectionMap);
                // Replaces the notes account filter because the images table has its own account
                // column.
                accountFilter = "images.account=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(0));
                orderBy = sortOrder;
                break;
            case 10:
                qBuilder.setTables("images");
                qBuilder.setProjectionMap(projectionMap);
                // Finds images linked to the note either through the note's fileId or directly by
                // its id in note_id or relative_note_id; no account condition is applied.
                accountFilter = "images.note_id=(SELECT fileId FROM notes WHERE _id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)) + ")" +
                        " OR note_id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)) +
                        " OR relative_note_id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                orderBy = sortOrder;
                break;
            case 11:
                // No projection map is set here, so the requested columns reach SQL as given.
                qBuilder.setTables("alarm");
                accountFilter = "alarm.account=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(0));
                orderBy = sortOrder;
                break;
            case 12:
                qBuilder.setTables("alarm");
                qBuilder.setProjectionMap(projectionMap);
                // appendWhere wraps this filter in parentheses before the caller's selection is
                // ANDed, but inside it AND binds tighter than OR, so rows whose parent_note_id
                // equals the segment match whatever their account.
                accountFilter = "alarm.account=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(0)) + " AND alarm.parent_note_id=(SELECT fileId FROM notes WHERE _id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)) + ")" +
                        " OR parent_note_id=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                orderBy = sortOrder;
                break;
            // Item codes 7, 9 and 13 match the URI matcher but are not queryable and end here too.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Each appendWhere adds to the WHERE clause, which the builder then ANDs with the caller's
        // selection.
        qBuilder.appendWhere(accountFilter);
        // Make the query.
        cursor = qBuilder.query(
                db,            // The database to query
                projection,    // The columns to return from the query
                selection,     // The columns for the where clause
                selectionArgs,       // The values for the where clause
                null,          // don't group the rows
                null,          // don't filter by row groups
                orderBy        // The sort order
        );

        // Tells the Cursor what URI to watch, so it knows when its source data changes
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        switch (uriMatcher.match(uri)) {

            case 1:
                type = "vnd.me.mivanex.cursor.dir/vnd.me.mivanex.note";
                break;

            case 2:
                type = "vnd.me.mivanex.cursor.item/vnd.me.mivanex.note";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return null;

            case 2:
                return mimeDescription.filterMimeTypes(mimeTypeFilter);

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        String table;
        switch (uriMatcher.match(uri)) {
            case 1:
                table = "notes";
                break;
            case 6:
                table = "categories";
                break;
            case 8:
                table = "images";
                break;
            case 11:
                table = "alarm";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One transaction makes the whole batch a single write and commit, so it is much faster
        // than separate inserts.
        db.beginTransaction();

        for (ContentValues cv : contentValues) {
            try {
                // Each failed row, such as a duplicate key, is skipped on its own while the other
                // rows still commit.
                db.insertOrThrow(table, null, cv);
            } catch (Exception ex) {
                //Ignore if row already exist
            }
        }
        try {
            db.setTransactionSuccessful();
            // The count is the number of rows supplied, not rows stored: 5 values with 2 conflicts
            // still return 5, and an empty array returns 0.
            return contentValues.length;
        } catch (Exception e) {
            return 0;
        }
        finally {
            // Observers are notified once for the whole batch, just before the transaction is
            // ended and committed.
            getContext().getContentResolver().notifyChange(uri, null, false);
            db.endTransaction();
        }

    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri rowUri=null;
        // Get the database
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // A map to contain the new row's data.
        ContentValues values;
        if (initialValues != null) {
            // Works on a copy so the defaults added below do not change the caller's
            // ContentValues.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        switch (uriMatcher.match(uri)) {
            case 1:
                String id;
                long exist;
                // A caller may supply its own string _id, for example a server id during sync;
                // otherwise a random UUID becomes the primary key.
                if (!values.containsKey("_id")) {
                    id = UUID.randomUUID().toString();
                    values.put("_id", id);
                } else {
                    id = values.getAsString("_id");
                }
                // Use the current timestamp value if CREATED has not been set.
                Long currTimeStamp = System.currentTimeMillis();
                // A new note gets created and modified from the same instant unless the caller
                // supplied them.
                if (!values.containsKey("created")) {
                    values.put("created", currTimeStamp);
                }
                if (!values.containsKey("modified")) {
                    values.put("modified", currTimeStamp);
                }
                if (!values.containsKey("note")) {
                    values.put("note", "");
                }
                if (!values.containsKey("note_title")) {
                    values.put("note_title", "");
                }
                if (!values.containsKey("categoryId")) {
                    values.put("categoryId", "");
                }
                if (!values.containsKey("deleted")) {
                    values.put("deleted", 0);
                }
                // The account always comes from the URI, overriding any account the caller put in
                // the values.
                values.put("account", uri.getPathSegments().get(0));

                // insertOrThrow throws on a constraint failure instead of returning -1, so a
                // duplicate _id propagates to the caller.
                exist = db.insertOrThrow("notes", "note", values);
                if (exist > 0) {
                    // The id is appended as plain text, so the URI needs a trailing slash:
                    // .../acc/notes/ plus n1 gives .../acc/notes/n1.
                    Uri bookUri = Uri.parse(uri.toString() + id);
                    rowUri=bookUri;
                    // Notifies observers registered against this provider that the data changed.
                    getContext().getContentResolver().notifyChange(bookUri, null, false);
                } else {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                break;
            //Insert a new category row
            case 6:
                if (!values.containsKey("_id")) {
                    id = UUID.randomUUID().toString();
                    values.put("_id", id);
                } else {
                    id = values.getAsString("_id");
                }
                // create_date is always set to now, overriding any supplied value; it drives the
                // ascending category order in query.
                values.put("create_date", new Date().getTime());
                if (db.insert("categories", "title", values) > 0) {
                    rowUri = Uri.parse(uri.toString() + id);
                    // Notifies observers registered against this provider that the data changed.
                    getContext().getContentResolver().notifyChange(rowUri, null, false);
                    getContext().getContentResolver().notifyChange(uri, null, false);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case 8:

                // A missing _id counts as empty here, since TextUtils.isEmpty is true for null, so
                // both get a new UUID.
                if (TextUtils.isEmpty((CharSequence) values.get("_id"))) {
                    id = UUID.randomUUID().toString();
                    values.put("_id", id);
                } else {
                    id = values.getAsString("_id");
                }
                if (db.insert("images", "file_name", values) > 0) {
                    rowUri = Uri.parse(uri.toString() + id);
                    // Notifies observers registered against this provider that the data changed.
                    getContext().getContentResolver().notifyChange(rowUri, null, false);
                    getContext().getContentResolver().notifyChange(uri, null, false);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case 11:
                if (TextUtils.isEmpty((CharSequence) values.get("_id"))) {
                    id = UUID.randomUUID().toString();
                    values.put("_id", id);
                } else {
                    id = values.getAsString("_id");
                }
                // Unlike the other cases, no account is added here, so alarm rows carry only the
                // account the caller put in the values.
                long rowId = db.insert("alarm", null, values);
                if (rowId > 0) {
                    // The returned URI ends with the numeric SQLite rowid, not the string _id
                    // chosen above.
                    rowUri = ContentUris.withAppendedId(uri, rowId);
                    getContext().getContentResolver().notifyChange(uri, null, false);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // Opens the database object in "write" mode.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String finalWhere;
        String table = "notes";
        // The default is to restrict deletes to the account in the first path segment; the
        // category-item and image-item cases replace this with a key-only filter.
        String accountFilter = "account = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(0));
        // If the incoming pattern matches the general pattern for retrieving notes,
        // creates a where clause that selects all rows for the current user.
        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            case 2:
                accountFilter += " AND _id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                break;
            case 3:
                accountFilter += " AND fileId = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                break;
            case 6:
                table = "categories";
                break;
            //URI with a dynamic ID
            case 7:
                table = "categories";
                // Deleting a single category matches by _id alone, without the account condition.
                accountFilter = "_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                break;

            case 9:
                table = "images";
                // Images are keyed by file_name in the URI, not by _id.
                accountFilter = "file_name = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // If there were additional selection criteria, append them with the original where clause
        if (selection != null) {
            // The selection is joined with a plain AND and no parentheses, so a selection 'a OR b'
            // yields account AND a OR b.
            finalWhere = accountFilter + " AND " + selection;
        } else {
            finalWhere = accountFilter;
        }
        // Performs the delete.
        int count = db.delete(table,   // the table to delete from
                finalWhere,          // the where column
                selectionArgs        // the where arguments
        );

        // Notifies the current Context's ContentResolver that the data was changed.
        getContext().getContentResolver().notifyChange(uri, null, false);

        // Returns the number of rows deleted.
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Creates a writeable database or gets one from cache.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String finalWhere;
        String table = "notes";
        int count;
        Uri qUri=null;
        // Cleared only for a single-note update that changes deleted; every other update notifies
        // its URI.
        boolean callChange=true;
        String accountFilter = "account = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(0));
        // If the incoming pattern matches the general pattern for retrieving notes,
        // creates a where clause that selects all rows for the current user.
        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            case 2:
                accountFilter += " AND _id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                // Moving a note into or out of the archive is then announced only through the
                // categories URI set below, not the note's own URI.
                callChange = values.containsKey("deleted") ? false : true;
                // The categories list shows note counts, so any single-note change may alter them.
                qUri=Uri.parse("content://me.mivanex.provider.NotePad/"+ uri.getPathSegments().get(0)+"/categories/");
                break;

            case 3:
                accountFilter += " AND fileId = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                break;

            case 6:
                table = "categories";
                break;
            case 7:
                table = "categories";
                accountFilter = "_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                break;
            case 8:
                table = "images";
                // Whole-collection image updates are limited to the account; image-item updates
                // below match file_name only.
                accountFilter = "images.account=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(0));
                break;
            case 9:
                table = "images";
                accountFilter = "file_name = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                // Observers of the note's images are notified instead of the single image
                uri = Uri.parse("content://me.mivanex.provider.NotePad/" + uri.getPathSegments().get(0) + "/imagesByNoteId/");
                break;
            case 11:
                table = "alarm";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // As in delete, the selection follows a plain AND without parentheses.
        if (selection != null) {
            finalWhere = accountFilter + " AND " + selection;
        } else {
            finalWhere = accountFilter;
        }

        count = db.update(
                table,     // The database table name.
                values,     // A map that contains columns and values to use as columns.
                finalWhere,         // The where clause column names.
                selectionArgs       // The where clause column values to select on.
        );


        // Notifies the current Context's ContentResolver that the data was changed.
        if (callChange)
            getContext().getContentResolver().notifyChange(uri, null, false);

        // Sent after the main notification, so category observers hear about single-note changes
        // even when the note URI stays silent.
        if(qUri!=null)
            getContext().getContentResolver().notifyChange(qUri, null, false);
        // Returns the number of rows updated.
        return count;

    }

}
