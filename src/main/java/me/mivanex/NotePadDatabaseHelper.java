/*
 * Opens note_pad.db at schema version 10, creating the notes, images, categories and alarm tables
 * along with triggers. Notes, alarm and categories rows each carry version and last_sync_version,
 * and the triggers set version to last_sync_version + 1 when a row is edited without touching
 * either column. onUpgrade adds columns to older notes tables and fills the new ones from each
 * note's HTML through NoteItem.
 */
package me.mivanex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import me.mivanex.Model.NoteItem;

class NotePadDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used during upgrade to load AppPreferences and to build note previews.
     */
    private Context context;

    /*
     * Instantiates an open helper for the provider's SQLite data repository
     */
    NotePadDatabaseHelper(Context context) {
        // Raising 10 makes SQLiteOpenHelper call onUpgrade with the stored version on the next
        // open.
        super(context, "note_pad.db", null, 10);
        this.context = context;
    }


    /*
     * Creates the data repository. This is called when the provider attempts to open the
     * repository and SQLite reports that it doesn't exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Creates the main table
        db.execSQL("CREATE TABLE notes (_id TEXT PRIMARY KEY,note TEXT,note_title TEXT,created INTEGER,modified INTEGER,fileId TEXT,account TEXT,deleted INTEGER DEFAULT 0, deleted_full INTEGER DEFAULT 0, version INTEGER, last_sync_version INTEGER DEFAULT 0, categoryId TEXT, is_link INTEGER DEFAULT 0, short_text TEXT, is_shared INTEGER DEFAULT 0, is_secure INTEGER DEFAULT 0);");

        db.execSQL("CREATE TABLE images (_id TEXT PRIMARY KEY,file_name TEXT,account TEXT,file_id TEXT,note_id TEXT,relative_note_id TEXT,version INTEGER, last_sync_version INTEGER, position INTEGER, is_deleted INTEGER DEFAULT 0, size INTEGER DEFAULT 0 );");

        db.execSQL("CREATE TABLE categories (_id TEXT PRIMARY KEY,title TEXT,account TEXT,object_id TEXT,color INTEGER, version INTEGER, last_sync_version INTEGER, create_date INTEGER, is_delete INTEGER DEFAULT 0 );");

        // Unlike the other tables, alarm keys rows by an integer number_id while _id stays a
        // unique text column, which its trigger matches on.
        db.execSQL("CREATE TABLE alarm (number_id INTEGER PRIMARY KEY, _id TEXT UNIQUE,account TEXT,object_id TEXT,parent_note_id TEXT,sound TEXT,version INTEGER, last_sync_version INTEGER, fire_date INTEGER, repeat_days INTEGER, removed INTEGER DEFAULT 0 );");

        // Setting a category's is_delete to 1 detaches every note pointing at it, by local _id or
        // by object_id, and bumps those notes' version.
        db.execSQL("CREATE TRIGGER update_note_ver_on_category_delete AFTER UPDATE OF is_delete ON categories FOR EACH ROW WHEN (NEW.is_delete = 1) BEGIN    UPDATE notes SET version = last_sync_version + 1, categoryId = NULL WHERE categoryId = NEW._id OR categoryId = NEW.object_id; END;");

        // Fires only when an update leaves both version and last_sync_version unchanged, so code
        // that writes them itself keeps its values. Example: a note at version 4 and
        // last_sync_version 4 whose text is edited ends at version 5.
        db.execSQL("CREATE TRIGGER update_note_ver AFTER UPDATE  ON notes FOR EACH ROW WHEN (OLD.version = NEW.version AND OLD.last_sync_version = NEW.last_sync_version)BEGIN    UPDATE notes SET version = last_sync_version + 1 WHERE _id = NEW._id; END;");

        // Same rule for alarms, matched on the text _id rather than number_id.
        db.execSQL("CREATE TRIGGER update_alarm_ver AFTER UPDATE  ON alarm FOR EACH ROW WHEN (OLD.version = NEW.version AND OLD.last_sync_version = NEW.last_sync_version)BEGIN    UPDATE alarm SET version = last_sync_version + 1 WHERE _id = NEW._id; END;");

        db.execSQL("CREATE TRIGGER update_category_ver AFTER UPDATE  ON categories FOR EACH ROW WHEN (OLD.version = NEW.version AND OLD.last_sync_version = NEW.last_sync_version)BEGIN    UPDATE categories SET version = last_sync_version + 1 WHERE _id = NEW._id; END;");
    }


    /**
     * Databases of version 8 and below get the shared column, and those of version 9 and below the
     * link and preview columns filled from the existing notes; any other version is dropped and
     * recreated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Logs that the database is being upgraded
        Log.w("NotePadProvider", "Upgrading database from version " +
                oldVersion + " to " + newVersion + ", which will destroy all old data");

        // Versions 8 and below also run the next block, so an upgrade from 8 adds all three
        // columns.
        if(oldVersion<=8){
            db.execSQL("ALTER TABLE notes ADD COLUMN is_shared INTEGER DEFAULT 0;");
        }
        if(oldVersion<=9){
            db.execSQL("ALTER TABLE notes ADD COLUMN is_link INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE notes ADD COLUMN short_text TEXT;");
            // Read once and passed to every buildPreview call below.
            int startTab = AppPreferences.load(context).getStartTab();
            Log.e("AFTER ALTER",startTab+"  ");
            Cursor cursor = db.query("notes",new String[]{
                    "_id",
                    "note"
            },
                    null,null,null,null,null);
            Log.e("cursor count",cursor.getCount()+"  ");

            if(cursor!=null && cursor.getCount()>0){
                // All ids and HTML are collected and the cursor closed before any update is made.
                Map<String,String> elements = new HashMap<String, String>();
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    String id = cursor.getString(0);
                    String html = cursor.getString(1);
                    elements.put(id,html);
                    cursor.moveToNext();
                }
                cursor.close();
                Log.e("count",elements.size()+"  ");
                // Every row update runs in one transaction, committed together when endTransaction
                // follows setTransactionSuccessful.
                db.beginTransaction();
                for(String id:elements.keySet()){
                    // A note whose preview throws is skipped and keeps the column defaults:
                    // is_link 0 and short_text null.
                    try{
                        ContentValues values = new ContentValues();
                        NoteItem item = new NoteItem();
                        item.setHtml(elements.get(id));
                        item.buildPreview(context,startTab);
                        values.put("short_text",item.getPreview());
                        values.put("is_link",Integer.valueOf(item.getLinkDetected()));
                        db.update("notes", values, "_id=?", new String[]{id});
                    } catch(Exception ignored){
                    }
                }
                try{
                    db.setTransactionSuccessful();
                } catch(Exception ignored){
                } finally{
                    // Runs even if marking success throws, so the transaction is still ended.
                    db.endTransaction();
                }
            } else {
                // With an empty notes table only the cursor needs closing.
                cursor.close();
            }
            Log.e("bulk update finished","==================================");
        } else {
            // Kills the tables and existing data
            db.execSQL("DROP TABLE IF EXISTS notes");
            db.execSQL("DROP TABLE IF EXISTS categories");
            db.execSQL("DROP TABLE IF EXISTS images");
            db.execSQL("DROP TABLE IF EXISTS alarm");
            // Recreates the database with a new version
            onCreate(db);
        }
    }
}
