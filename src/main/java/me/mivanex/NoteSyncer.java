/*
 * Two-way synchronisation of one user's categories, notes, alarms and images between a local
 * content provider and Parse server records. sync() reads the server's last sync time, takes a
 * sync lock stored on the user object, checks the storage quota, then runs the four record types
 * in a fixed order and stops at the first step that fails. Each type follows one pattern: split
 * local rows into a map of those already on the server (keyed by object id) and a list of new
 * ones, apply server records changed since this device's last sync, then push rows whose version
 * is above their last synced version. markSyncedWithId records pushed versions and new server ids,
 * and rewrites references that used local ids, so categories go before notes and notes before
 * alarms and images.
 */
package me.mivanex;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.crittercism.app.Crittercism;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.mivanex.Model.Alarm;
import me.mivanex.Model.AlarmRecord;
import me.mivanex.Model.Category;
import me.mivanex.Model.CategoryRecord;
import me.mivanex.Model.ImageRecord;
import me.mivanex.Model.NoteItem;
import me.mivanex.Model.NoteRecord;
import me.mivanex.account.LocalImage;
import me.mivanex.pin.PinHelper;

public class NoteSyncer {

    /**
     * Server time of the most recent completed sync by any device, read in sync(); while it stays
     * at -1 nothing is downloaded, because it must exceed largestChangeId, which is at least -1.
     */
    private Long lastSyncDate = -1L;
    /**
     * Local notes that are neither archived nor fully deleted, counted in syncNotes and reported
     * by broadcastFinished; it keeps its previous value (0 at first) if syncNotes has not run in
     * this instance.
     */
    private int notesCount = 0;
    /**
     * Created on the main looper in sync() and cleared again by unlockSync.
     */
    Handler syncHandler;
    /**
     * Built from this instance in sync() and run once at once on the calling thread.
     */
    Runnable syncTask;

    /**
     * Local provider used for every read and write of notes, categories, alarms and images.
     */
    private ContentProviderClient contentClient;
    /**
     * Sent as the deviceId on every record this class pushes.
     */
    private String installationId;
    /**
     * Object id of the current user; part of every provider URI and of the preference key that
     * holds largestChangeId.
     */
    private String userId;
    private Context context;
    /**
     * Passed to NoteItem.buildPreview when server notes are written locally.
     */
    private int securityLevel;
    private ParseUser currentUser;
    /**
     * Server time at the end of this device's last completed sync; download queries ask only for
     * records with updatedAt above it.
     */
    private long largestChangeId;
    /**
     * App files dir with a trailing slash, so image file names are appended directly.
     */
    private String filesDirPath;
    /**
     * Set by cancel(), cleared at the start of each sync() run.
     */
    private boolean cancelled = false;
    private AppPreferences localStore;
    /**
     * Raised by syncImages before each saveImageFile call and lowered at the end of that call.
     */
    private int pendingDownloads;


    /**
     * Reads device-side state once: installation id, stored sync mark, preferences, and the
     * current user refreshed from the server. A failed fetch is only logged and the cached user
     * object is used as it is.
     */
    public NoteSyncer(Context ctx, ContentProviderClient client, Account account) {
        this.context = ctx;

        this.contentClient = client;
        ParseInstallation defaultInstallation = ParseInstallation.getCurrentInstallation();
        installationId = defaultInstallation.getInstallationId();

        // Read again in sync() after userId below has been assigned.
        largestChangeId = getLargestChangeId();
        filesDirPath = ctx.getFilesDir() + "/";
        pendingDownloads = 0;
        localStore = AppPreferences.load(context);
        // The start-tab preference becomes securityLevel, which only feeds buildPreview in
        // syncNotes.
        securityLevel = localStore.getStartTab();

        currentUser = ParseUser.getCurrentUser();
        try {
            currentUser.fetch();
        } catch (ParseException e) {
            Crittercism.logHandledException(e);
        } catch (Exception e) {
            Crittercism.logHandledException(e);
        }
        if (currentUser != null) {
            // A missing or zero limit becomes 1024 * 1024 * 50 = 52,428,800; the put is local only
            // and reaches the server with the next save of the user, such as the one in
            // updateServerTime.
            if (currentUser.getLong("spaceLimit") < 1) {
                currentUser.put("spaceLimit", 1024 * 1024 * 50);
            }
            userId = currentUser.getObjectId();
        }

    }

    /**
     * A cancelled run sends the finished broadcast from whichever check stops it; every caller
     * returns at once when this yields true, so steps after it are skipped.
     */
    private boolean isCancelled() {
        if (cancelled)
            broadcastFinished();

        return cancelled;
    }

    /**
     * Runs one full sync on the calling thread, with blocking network and provider calls
     * throughout; without a current user nothing happens. A step returning false releases the lock
     * and ends the run without moving the sync mark, so the next run downloads the same window
     * again.
     */
    public void sync() {
        cancelled = false;
        if (currentUser != null) {
            try {
                // Asked from the server directly so a lastSyncDate written by another device after
                // the constructor's fetch is still seen.
                ParseQuery<ParseUser> getUserQuery = ParseUser.getQuery();
                getUserQuery.whereEqualTo("objectId", currentUser.getObjectId());
                //Return first match
                ParseUser remoteUser = getUserQuery.getFirst();
                if (remoteUser.getDate("lastSyncDate") != null) {
                    lastSyncDate = remoteUser.getDate("lastSyncDate").getTime();
                }

            } catch (ParseException e) {
                Crittercism.logHandledException(e);
            } catch (Exception e) {
                Crittercism.logHandledException(e);
            }
            // A cancel here ends the run before this device has touched the lock.
            if (isCancelled())
                return;


            // Lock state and blockTime come from currentUser as fetched in the constructor, read
            // before this device writes its own lock.
            boolean locked = currentUser.getBoolean("syncLocked");
            long blockTime = 0;
            if (currentUser.getDate("blockTime") != null) {
                blockTime = currentUser.getDate("blockTime").getTime();
            }
            // This put is sent by the save inside updateServerTime, which also returns the server
            // time used to judge the age of the existing lock.
            currentUser.put("syncLocked", true);

            long someDataTime = updateServerTime();

            //A lock older than 30 seconds is ignored
            if (locked && someDataTime - blockTime <= 30 * 1000) {
                // Example: blockTime 100,000 and server time 125,000 give 25,000, within 30,000,
                // so this run stops; at server time 160,000 the lock counts as stale and the run
                // goes on.
                return;
            }

            // The handler is bound to the main looper, while the task itself is run directly here
            // rather than posted.
            syncHandler = new Handler(Looper.getMainLooper());
            syncTask = new DelayedRunnable(this);
            syncTask.run();
            // State 101 goes out only once the lock check has passed.
            broadcastStarted();


            // Reloaded now that userId is known, so the per-user key is used.
            largestChangeId = getLargestChangeId();
            // When this device has no PIN of its own, a pin hash stored on the user is copied into
            // the local store as the token.
            if (!PinHelper.hasPin(context)) {
                if (!TextUtils.isEmpty((String) currentUser.get("pinHash"))) {
                    localStore.setToken((String) currentUser.get("pinHash"));
                    localStore.save();
                }
            }
            // checkSpace returns false when the quota would be exceeded; it has already turned
            // sync off and broadcast state 105.
            if (!checkSpace()) {
                unlockSync();
                return;
            }

            // Order matters: pushing a new category rewrites local notes' categoryId to its server
            // id before notes are pushed, and pushing a new note rewrites images' note_id and
            // alarms' parent_note_id before those are pushed.
            if (!syncCategories()) {
                unlockSync();
                return;
            }
            if (!syncNotes()) {
                unlockSync();
                return;
            }
            if (!syncAlarms()) {
                unlockSync();
                return;
            }

            if (!syncImages()) {
                unlockSync();
                return;
            }

            // Cleared only after every step succeeded; a failed run keeps its diff so the next
            // checkSpace does not count the same pending uploads twice.
            localStore.setSyncDelay(0);
            localStore.save();
            //Set new sync time after sync completed
            long syncTime = updateServerTime();
            // The time is taken after all pushes, so records saved in this run have updatedAt at
            // or below the new mark and are not downloaded again next time; on -1 the old mark
            // stays and the next run rereads the same window.
            if (syncTime > 0) {
                currentUser.put("lastSyncDate", new Date(syncTime));
                setLargestChangeId(syncTime);
            }
            // The lock is released either way; the save in unlockSync also stores lastSyncDate.
            unlockSync();
            broadcastFinished();

        }
    }

    /**
     * Estimates server usage after this sync: usage stored on the user, plus sizes of images not
     * yet uploaded, minus sizes of uploaded images whose deletion is not yet pushed. Over
     * spaceLimit it disables sync and returns false; otherwise it saves the new usage and
     * remembers the diff in syncDelay.
     */
    private boolean checkSpace() {
        long storageSpace = currentUser.getLong("space");
        long spaceLimit = currentUser.getLong("spaceLimit");
        int unsyncedSpace = 0;
        int deletedSpace = 0;

        // syncDelay holds the diff added by an earlier run that did not finish; subtracting it
        // keeps those still-pending images from being counted twice. Example: stored space 12
        // after a failed run that added 2, with the same 2 still pending, gives 10 + 2 = 12 rather
        // than 14.
        storageSpace -= localStore.getSyncDelay();

        // Iterate the images and check if there are any unsyced
        try {
            // Column order matters to the indexes below: 0 server file id, null when not uploaded;
            // 1 deleted flag; 2 version; 3 last synced version; 4 size.
            Cursor c = contentClient.query(imagesUri(userId), new String[]
                            {"images.file_id",
                                    "is_deleted",
                                    "version",
                                    "last_sync_version",
                                    "size"},
                    null, null, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {

                // Not uploaded yet, counted whatever its deleted flag.
                if (c.getString(0) == null) {
                    unsyncedSpace += c.getInt(4);
                }
                // Counted as freed only when deleted locally, the deletion is not yet pushed, and
                // the file exists on the server.
                if (c.getInt(1) == 1) {
                    if (c.getInt(2) > c.getInt(3)) {
                        if (c.getString(0) != null) {
                            deletedSpace += c.getInt(4);
                        }
                    }
                }

                c.moveToNext();
            }
            c.close();

        } catch (RemoteException e) {
            Crittercism.logHandledException(e);
        }
        // Example: pending uploads of 300 and 100 and one pushed deletion of 150 give spaceDiff
        // 250; with space 900 and limit 1000, 1150 > 1000 and the sync is refused.
        int spaceDiff = unsyncedSpace - deletedSpace;
        if (storageSpace + spaceDiff > spaceLimit) {
            // Sync is switched off in the saved preferences, the account settings are applied from
            // them, and state 105 is broadcast; sync() then releases the lock and returns.
            AppPreferences preferences = AppPreferences.load(context);
            preferences.setSyncEnabled(false);
            preferences.save();

            SyncAccountHelper.applySyncSettings(context);

            Intent broadcast = new Intent("me.sync.broadcast");
            broadcast.putExtra("state", 105);
            context.sendBroadcast(broadcast);
            Log.e("==================", "===========");
            return false;
        }
        // Usage is kept at zero or more, and the user is only saved when the diff is non-zero.
        if (spaceDiff != 0) {
            currentUser.put("space", Math.max(0L, storageSpace + spaceDiff));
            try {
                currentUser.save();
            } catch (ParseException e) {
                Crittercism.logHandledException(e);
            } catch (Exception e) {
                Crittercism.logHandledException(e);
            }
        }

        // A zero diff is stored too, which clears the value left by an earlier unfinished run.
        localStore.setSyncDelay(spaceDiff);
        localStore.save();
        return true;
    }

    private void broadcastStarted() {
        Intent broadcast = new Intent("me.sync.broadcast");
        broadcast.putExtra("state", 101);
        context.sendBroadcast(broadcast);
    }

    /**
     * State 102 carries the user's current space, its limit and notesCount; sent at the end of a
     * complete run and from isCancelled.
     */
    private void broadcastFinished() {
        Intent broadcast = new Intent("me.sync.broadcast");
        broadcast.putExtra("state", 102);
        broadcast.putExtra("space", ParseUser.getCurrentUser().getLong("space"));
        broadcast.putExtra("space_limit", ParseUser.getCurrentUser().getLong("spaceLimit"));
        broadcast.putExtra("notes_count_before_sync", notesCount);
        context.sendBroadcast(broadcast);
    }

    // Saves the user to obtain the server time from its update date
    private long updateServerTime() {
        try {
            // The field changes on each call so the save has something to send and the server sets
            // a fresh updatedAt; any other pending puts on the user go with it. On failure -1 is
            // returned, which callers treat as unknown.
            currentUser.put("someData", new Date().getTime());
            currentUser.save();
            return currentUser.getUpdatedAt().getTime();
        } catch (ParseException e) {
            Crittercism.logHandledException(e);
        } catch (Exception e) {
            Crittercism.logHandledException(e);
        }
        return -1;
    }

    /**
     * Stamps blockTime with the server time and sets the lock; sync() on other devices measures
     * its 30-second window from this blockTime. If the server time cannot be read, the earlier
     * blockTime stays in place.
     */
    final void lockSync() {
        try {
            long someDataTime = updateServerTime();

            if (someDataTime > 0)
                currentUser.put("blockTime", new Date(someDataTime));

            currentUser.put("syncLocked", true);
            currentUser.save();
        } catch (ParseException e) {
            Crittercism.logHandledException(e);
        } catch (Exception e) {
            Crittercism.logHandledException(e);
        }
    }

    /**
     * The save also carries other pending puts on the user, such as lastSyncDate set at the end of
     * sync(); failures are only logged.
     */
    private void unlockSync() {
        try {
            syncHandler = null;
            currentUser.put("syncLocked", false);
            currentUser.save();
        } catch (ParseException e) {
            Crittercism.logHandledException(e);
        } catch (Exception e) {
            Crittercism.logHandledException(e);
        }
    }


    /**
     * Syncs categories in three phases and returns false on cancel or any error. Local rows are
     * split into a map of rows with a server id and a list of rows without one; server records
     * changed after the mark are inserted or applied; then changed rows are pushed, updating
     * existing records or creating new ones.
     */
    private boolean syncCategories() {

        if (isCancelled())
            return false;

        // Server delta: only this user's categories updated after this device's mark, at most 1000
        // per run.
        ParseQuery<CategoryRecord> query = ParseQuery.getQuery(CategoryRecord.class);
        query.setLimit(1000);
        query.whereEqualTo("ownerId", currentUser.getObjectId());
        query.whereGreaterThan("updatedAt", new Date(largestChangeId));

        try {
            Cursor cursor = null;


            Map<String, Category> localSyncedCatHub = new HashMap<String, Category>();
            ArrayList<Category> localNotSyncedList = new ArrayList<Category>();

            // Every local category row is read, deleted ones included.
            cursor = contentClient.query(categoriesUri(userId), null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Category localCategory = new Category(
                        cursor.getString(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getInt(cursor.getColumnIndex("is_delete"))
                );
                localCategory.setModifiedTime(cursor.getLong(cursor.getColumnIndex("create_date")));
                localCategory.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                localCategory.setLastSyncVersion(cursor.getInt(cursor.getColumnIndex("last_sync_version")));
                localCategory.setObjectId(cursor.getString(cursor.getColumnIndex("object_id")));

                // Rows without a server id go to the upload list, except the local ids archive and
                // secure, which go into the map under whatever object id they hold.
                if ((localCategory.getObjectId() == null || localCategory.getObjectId().isEmpty())
                        && !localCategory.getLocalId().equals("archive") && !localCategory.getLocalId().equals("secure"))
                    localNotSyncedList.add(localCategory);
                else
                    localSyncedCatHub.put(localCategory.getObjectId(), localCategory);
                cursor.moveToNext();
            }
            cursor.close();

            // Server records are fetched only when some device completed a sync after this one;
            // e.g. lastSyncDate 5000 with mark 3000 fetches updatedAt above 3000, while equal
            // values skip the download.
            if (lastSyncDate > largestChangeId) {
                List<CategoryRecord> result = query.find();

                for (int i = 0; i < result.size(); i++) {
                    if (isCancelled())
                        return false;
                    CategoryRecord currentCategory = result.get(i);

                    String objectId = currentCategory.getObjectId();
                    Category localCat = localSyncedCatHub.get(objectId);

                    // Unknown on this device: inserted with version and last_sync_version both set
                    // to the server version, so it is not pushed back as a local change.
                    if (localCat == null) {
                        ContentValues newCategoryValues = new ContentValues();

                        newCategoryValues.put("_id", currentCategory.getIdentifier());
                        newCategoryValues.put("title", currentCategory.getName());
                        newCategoryValues.put("color", currentCategory.getColor());
                        newCategoryValues.put("account", currentUser.getObjectId());
                        newCategoryValues.put("version", currentCategory.getVersion());
                        newCategoryValues.put("last_sync_version", currentCategory.getVersion());
                        newCategoryValues.put("is_delete", currentCategory.isRemoved());
                        newCategoryValues.put("object_id", currentCategory.getObjectId());
                        newCategoryValues.put("create_date", Long.valueOf(currentCategory.getDateCreated()));

                        contentClient.insert(categoriesUri(userId), newCategoryValues);
                    } else {
                        // Example with last synced version 3: server 4 and local 3 take the
                        // overwrite branch; server 4 and local 5 take the branch that drops the
                        // entry. A server version at or below 3 leaves the entry in the map for
                        // the push loop.
                        if (currentCategory.getVersion() > localCat.getLastSyncVersion()) {

                            //If it's local modification merge it
                            if (localCat.getVersion() > localCat.getLastSyncVersion()) {
                                // Both sides changed: the entry leaves the map, so in this run
                                // neither are the server values written nor is the local edit
                                // pushed.
                                localSyncedCatHub.remove(objectId);
                            } else {
                                //Replace  local whith remote
                                ContentValues updateCategoryValues = new ContentValues();

                                updateCategoryValues.put("title", currentCategory.getName());
                                updateCategoryValues.put("color", currentCategory.getColor());
                                updateCategoryValues.put("version", currentCategory.getVersion());
                                updateCategoryValues.put("last_sync_version", currentCategory.getVersion());

                                updateCategoryValues.put("is_delete", currentCategory.getBoolean("removed"));
                                updateCategoryValues.put("create_date", Long.valueOf(currentCategory.getDateCreated()));

                                // The row is matched by its object id, embedded in double quotes
                                // in the where clause.
                                contentClient.update(categoriesUri(userId), updateCategoryValues,
                                        "object_id" + "=\"" + currentCategory.getObjectId() +
                                                "\"", null);
                                //We have local version of the remote category
                                localSyncedCatHub.remove(objectId);

                            }

                        }


                    }

                }

                result.clear();
            }


            //Push local changes of categories already present on the server
            for (Category value : localSyncedCatHub.values()) {

                if (isCancelled())
                    return false;

                // Only rows edited since their last push are sent; the existing object id makes
                // save update that server record.
                if (value.getVersion() > value.getLastSyncVersion()) {
                    CategoryRecord forRemote = new CategoryRecord();

                    forRemote.setObjectId(value.getObjectId());
                    forRemote.setName(value.getTitle());
                    forRemote.setColor(value.getColor());
                    forRemote.setRemoved(value.getSortOrder() == 1);
                    forRemote.setVersion(value.getVersion());
                    forRemote.setDateCreated(value.getModifiedTime());
                    forRemote.setDeviceId(installationId);
                    forRemote.setIdentifier(value.getLocalId());

                    forRemote.save();

                    // Stores the pushed version as last synced; no id changes for an existing
                    // record.
                    markSynced(value);
                }
            }

            localSyncedCatHub.clear();

            for (Category value : localNotSyncedList) {

                if (isCancelled())
                    return false;

                // A new category gets an ACL for the current user and that user as owner, and its
                // local id as identifier.
                CategoryRecord remoteCategory = new CategoryRecord();

                if (value.getVersion() > value.getLastSyncVersion()) {

                    remoteCategory.setName(value.getTitle());
                    remoteCategory.setColor(value.getColor());
                    remoteCategory.setRemoved(value.getSortOrder() == 1);
                    remoteCategory.setVersion(value.getVersion());
                    remoteCategory.setACL(new ParseACL(ParseUser.getCurrentUser()));
                    remoteCategory.setOwner(currentUser);

                    remoteCategory.setDateCreated(value.getModifiedTime());
                    remoteCategory.setDeviceId(installationId);
                    remoteCategory.setIdentifier(value.getLocalId());
                    remoteCategory.save();

                    // Saves the new object id on the row and rewrites notes that still hold the
                    // local category id.
                    markSyncedWithId(value, remoteCategory.getObjectId());
                }
            }
        } catch (RemoteException e) {
            // Any failure ends the step with false; rows pushed before the failure stay marked as
            // synced.
            Crittercism.logHandledException(e);
            return false;
        } catch (ParseException e) {
            Crittercism.logHandledException(e);
            return false;
        } catch (Exception e) {
            Crittercism.logHandledException(e);
            return false;
        }
        return true;
    }

    /**
     * Same three phases as syncCategories, applied to alarms: load local rows, apply the server
     * delta, push changed rows.
     */
    private boolean syncAlarms() {
        if (isCancelled())
            return false;

        ParseQuery<AlarmRecord> query = ParseQuery.getQuery(AlarmRecord.class);
        query.setLimit(1000);
        query.whereEqualTo("ownerId", currentUser.getObjectId());
        query.whereGreaterThan("updatedAt", new Date(largestChangeId));

        try {
            Cursor cursor = null;


            Map<String, Alarm> localSyncedAlarmHub = new HashMap<String, Alarm>();
            ArrayList<Alarm> localNotSyncedList = new ArrayList<Alarm>();

            cursor = contentClient.query(alarmsUri(userId), null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Alarm alarm = new Alarm();
                alarm.setAlarmId(cursor.getString(cursor.getColumnIndex("_id")));
                alarm.setRemoved(cursor.getInt(cursor.getColumnIndex("removed")) == 1);
                alarm.setWeekdays(cursor.getInt(cursor.getColumnIndex("repeat_days")));
                alarm.setSoundKey(cursor.getString(cursor.getColumnIndex("sound")));
                alarm.setTimeMillis(cursor.getLong(cursor.getColumnIndex("fire_date")));
                alarm.setParentNoteId(cursor.getString(cursor.getColumnIndex("parent_note_id")));

                alarm.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                alarm.setLastSyncVersion(cursor.getInt(cursor.getColumnIndex("last_sync_version")));
                alarm.setObjectId(cursor.getString(cursor.getColumnIndex("object_id")));


                // Keyed by object id; rows without one have never been uploaded.
                if (alarm.getObjectId() != null && !alarm.getObjectId().isEmpty())
                    localSyncedAlarmHub.put(alarm.getObjectId(), alarm);
                else
                    localNotSyncedList.add(alarm);

                cursor.moveToNext();
            }
            cursor.close();

            if (lastSyncDate > largestChangeId) {
                List<AlarmRecord> result = query.find();

                for (int i = 0; i < result.size(); i++) {
                    if (isCancelled())
                        return false;
                    AlarmRecord currentAlarm = result.get(i);

                    String objectId = currentAlarm.getObjectId();
                    Alarm localAlarm = localSyncedAlarmHub.get(objectId);

                    // Unknown locally: inserted as already synced at the server version.
                    if (localAlarm == null) {
                        ContentValues newAlarmValues = new ContentValues();

                        newAlarmValues.put("parent_note_id", currentAlarm.getRelatedNoteId());
                        newAlarmValues.put("_id", currentAlarm.getIdentifier());
                        newAlarmValues.put("object_id", currentAlarm.getObjectId());
                        newAlarmValues.put("fire_date", Long.valueOf(currentAlarm.getFireDate()));
                        newAlarmValues.put("repeat_days", Long.valueOf(currentAlarm.getRepeatDays()));
                        newAlarmValues.put("sound", currentAlarm.getSoundName());
                        newAlarmValues.put("account", currentUser.getObjectId());
                        newAlarmValues.put("version", currentAlarm.getVersion());
                        newAlarmValues.put("last_sync_version", currentAlarm.getVersion());
                        newAlarmValues.put("removed", currentAlarm.isRemoved());
                        newAlarmValues.put("object_id", currentAlarm.getObjectId());

                        contentClient.insert(alarmsUri(userId), newAlarmValues);
                    } else {
                        // Same version rule as for categories: a newer server copy overwrites an
                        // unchanged local row, and a row changed on both sides is left out of this
                        // run.
                        if (currentAlarm.getVersion() > localAlarm.getLastSyncVersion()) {

                            //If it's local modification merge it
                            if (localAlarm.getVersion() > localAlarm.getLastSyncVersion()) {
                                //Mark remote as local
                                localSyncedAlarmHub.remove(objectId);
                            } else {
                                //Replace  local whith remote
                                ContentValues updateAlarmValues = new ContentValues();

                                updateAlarmValues.put("parent_note_id", currentAlarm.getRelatedNoteId());
                                updateAlarmValues.put("_id", currentAlarm.getIdentifier());
                                updateAlarmValues.put("object_id", currentAlarm.getObjectId());
                                updateAlarmValues.put("fire_date", Long.valueOf(currentAlarm.getFireDate()));
                                updateAlarmValues.put("repeat_days", Long.valueOf(currentAlarm.getRepeatDays()));
                                updateAlarmValues.put("sound", currentAlarm.getSoundName());
                                updateAlarmValues.put("account", currentUser.getObjectId());
                                updateAlarmValues.put("version", currentAlarm.getVersion());
                                updateAlarmValues.put("last_sync_version", currentAlarm.getVersion());
                                updateAlarmValues.put("removed", currentAlarm.isRemoved());
                                updateAlarmValues.put("object_id", currentAlarm.getObjectId());

                                // Matched on object_id; the values also set _id to the server's
                                // identifier.
                                contentClient.update(alarmsUri(userId), updateAlarmValues,
                                        "object_id" + "=\"" + currentAlarm.getObjectId() +
                                                "\"", null);
                                //We have local version of the remote alarm
                                localSyncedAlarmHub.remove(objectId);
                            }
                        }
                    }
                }

                result.clear();
            }


            //Push local changes of alarms already present on the server
            for (Alarm value : localSyncedAlarmHub.values()) {

                if (isCancelled())
                    return false;

                // Existing server alarms are updated when the local row changed since its last
                // push.
                if (value.getVersion() > value.getLastSyncVersion()) {

                    AlarmRecord forRemote = new AlarmRecord();
                    forRemote.setOwner(currentUser);
                    forRemote.setObjectId(value.getObjectId());
                    forRemote.setIdentifier(value.getAlarmId());
                    forRemote.setSoundName(value.getSoundKey());
                    forRemote.setFireDate(value.getTimeMillis());
                    forRemote.setRelatedNoteId(value.getParentNoteId());
                    forRemote.setRepeatDays(value.getWeekdays());
                    forRemote.setRemoved(value.isRemoved());
                    forRemote.setVersion(value.getVersion());
                    forRemote.setDeviceId(installationId);
                    forRemote.save();

                    markSynced(value);
                }
            }
            localSyncedAlarmHub.clear();

            for (Alarm value : localNotSyncedList) {

                if (isCancelled())
                    return false;

                // New alarms that are already removed are never uploaded; their version stays
                // above last synced, so they remain pending.
                if (value.getVersion() > value.getLastSyncVersion() && !value.isRemoved()) {

                    AlarmRecord forRemote = new AlarmRecord();
                    forRemote.setOwner(currentUser);
                    forRemote.setObjectId(value.getObjectId());
                    forRemote.setIdentifier(value.getAlarmId());
                    forRemote.setSoundName(value.getSoundKey());
                    forRemote.setFireDate(value.getTimeMillis());
                    forRemote.setRelatedNoteId(value.getParentNoteId());
                    forRemote.setRepeatDays(value.getWeekdays());
                    forRemote.setRemoved(value.isRemoved());
                    forRemote.setVersion(value.getVersion());
                    forRemote.setDeviceId(installationId);
                    forRemote.save();

                    // Stores the server id on the row, which markSyncedWithId matches by _id.
                    markSyncedWithId(value, forRemote.getObjectId());

                }
            }

        } catch (RemoteException e) {
            Crittercism.logHandledException(e);
            return false;
        } catch (ParseException e) {
            Crittercism.logHandledException(e);
            return false;
        } catch (Exception e) {
            Crittercism.logHandledException(e);
            return false;
        }
        return true;
    }

    /**
     * Syncs notes in the same three phases and also sets notesCount. Notes are keyed by fileId,
     * the server object id; existing notes are pushed in one batch and new ones saved one by one,
     * each then marked synced and its id passed on to images and alarms.
     */
    private boolean syncNotes() {
        if (isCancelled()) {
            return false;
        }

        ParseQuery<NoteRecord> query = ParseQuery.getQuery(NoteRecord.class);
        query.setLimit(1000);
        query.whereEqualTo("ownerId", currentUser.getObjectId());
        query.whereGreaterThan("updatedAt", new Date(largestChangeId));

        try {
            Cursor cursor = null;


            Map<String, NoteItem> localSyncedNoteHub = new HashMap<String, NoteItem>();
            ArrayList<NoteItem> localNotSyncedList = new ArrayList<NoteItem>();

            String[] notesProjection = {
                    "notes._id",
                    "note_title",
                    "note",
                    "notes.modified",
                    "notes.fileId",
                    "notes.deleted",
                    "notes.deleted_full",
                    "created",
                    "categoryId",
                    "notes.version",
                    "notes.last_sync_version",
                    "notes.is_secure",
                    "notes.is_shared"
            };

            cursor = contentClient.query(notesUri(userId), notesProjection, null, null, null);
            // notesCount starts at the row count and loses one for each archived or fully deleted
            // note below.
            notesCount = cursor.getCount();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                NoteItem localNote = new NoteItem();

                localNote.setShareUrl(installationId);
                localNote.setIdentifier(cursor.getString(cursor.getColumnIndex("_id")));
                localNote.setText(cursor.getString(cursor.getColumnIndex("note_title")));
                localNote.setHtml(cursor.getString(cursor.getColumnIndex("note")));
                localNote.setDateCreated(cursor.getLong(cursor.getColumnIndex("created")));
                localNote.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
                localNote.setDateModified(cursor.getLong(cursor.getColumnIndex("modified")));
                localNote.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")));
                localNote.setDeletedFull(cursor.getInt(cursor.getColumnIndex("deleted_full")));
                localNote.setSecure(cursor.getInt(cursor.getColumnIndex("is_secure")));
                localNote.setVersion(cursor.getInt(cursor.getColumnIndex("version")));

                localNote.setLastSyncVersion(cursor.getInt(cursor.getColumnIndex("last_sync_version")));
                localNote.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));


                // Example: 10 rows, 2 archived and 1 fully deleted give notesCount 7.
                if (localNote.getDeleted() == 1 || localNote.getDeletedFull() == 1) {
                    notesCount--;
                }

                // fileId is filled in by markSyncedWithId after a note's first upload.
                if (localNote.getFileId() != null && !localNote.getFileId().isEmpty())
                    localSyncedNoteHub.put(localNote.getFileId(), localNote);
                else
                    localNotSyncedList.add(localNote);


                cursor.moveToNext();
            }

            cursor.close();

            if (lastSyncDate > largestChangeId) {
                List<NoteRecord> result = query.find();

                for (int i = 0; i < result.size(); i++) {
                    if (isCancelled()) {
                        return false;
                    }
                    NoteRecord currentNote = result.get(i);

                    String objectId = currentNote.getObjectId();
                    NoteItem localNote = localSyncedNoteHub.get(objectId);
                    if (localNote == null) {

                        // Server notes already removed are not created locally.
                        if (currentNote.getRemoved() == 0) {
                            ContentValues newNoteValues = new ContentValues();
                            NoteItem disassembledItem = new NoteItem();
                            disassembledItem.setHtml(currentNote.getText());
                            // The preview and link flag stored in short_text and is_link are
                            // derived on this device from the server HTML.
                            disassembledItem.buildPreview(context, securityLevel);

                            newNoteValues.put("short_text", disassembledItem.getPreview());
                            newNoteValues.put("is_link", disassembledItem.getLinkDetected());
                            newNoteValues.put("_id", currentNote.getIdentifier());
                            newNoteValues.put("note", currentNote.getText());
                            newNoteValues.put("note_title", currentNote.getTitle());
                            newNoteValues.put("categoryId", currentNote.getCategoryId());
                            newNoteValues.put("modified", Long.valueOf(currentNote.getDateModified()));
                            newNoteValues.put("created", Long.valueOf(currentNote.getDateCreated()));
                            newNoteValues.put("account", currentUser.getObjectId());
                            newNoteValues.put("version", currentNote.getVersion());
                            newNoteValues.put("last_sync_version", currentNote.getVersion());
                            newNoteValues.put("deleted_full", currentNote.getRemoved());
                            newNoteValues.put("is_secure", currentNote.getSecured());
                            newNoteValues.put("deleted", currentNote.getArchived());
                            newNoteValues.put("fileId", currentNote.getObjectId());
                            // is_shared is 1 when the server ACL grants public read access, else
                            // 0.
                            newNoteValues.put("is_shared", currentNote.getACL().getPublicReadAccess() ? 1 : 0);

                            contentClient.insert(notesUri(userId), newNoteValues);
                        }

                    } else {
                        // Same version rule as the other types; overwrites match the row on fileId
                        // and also set _id to the server identifier.
                        if (currentNote.getVersion() > localNote.getLastSyncVersion()) {

                            //If it's local modification merge it
                            if (localNote.getVersion() > localNote.getLastSyncVersion()) {
                                localSyncedNoteHub.remove(objectId);
                            } else {
                                //Replace  local whith remote

                                ContentValues updateNoteValues = new ContentValues();

                                NoteItem disassembledItem = new NoteItem();
                                disassembledItem.setHtml(currentNote.getText());
                                disassembledItem.buildPreview(context, securityLevel);
                                updateNoteValues.put("short_text", disassembledItem.getPreview());
                                updateNoteValues.put("is_link", disassembledItem.getLinkDetected());
                                updateNoteValues.put("note", currentNote.getText());
                                updateNoteValues.put("note_title", currentNote.getTitle());
                                updateNoteValues.put("categoryId", currentNote.getCategoryId());
                                updateNoteValues.put("modified", Long.valueOf(currentNote.getDateModified()));
                                updateNoteValues.put("created", Long.valueOf(currentNote.getDateCreated()));
                                updateNoteValues.put("account", currentUser.getObjectId());
                                updateNoteValues.put("version", currentNote.getVersion());
                                updateNoteValues.put("last_sync_version", currentNote.getVersion());
                                updateNoteValues.put("deleted_full", currentNote.getRemoved());
                                updateNoteValues.put("is_secure", currentNote.getSecured());
                                updateNoteValues.put("deleted", currentNote.getArchived());
                                updateNoteValues.put("fileId", currentNote.getObjectId());
                                updateNoteValues.put("is_shared", currentNote.getACL().getPublicReadAccess() ? 1 : 0);
                                updateNoteValues.put("_id", currentNote.getIdentifier());
                                contentClient.update(notesUri(userId), updateNoteValues,
                                        "fileId" + "=\"" + currentNote.getObjectId() +
                                                "\"", null);
                                //We have local version of the remote note
                                localSyncedNoteHub.remove(objectId);
                            }
                        }
                    }
                }

                result.clear();
            }


            //Push local changes of notes already present on the server
            ArrayList<NoteRecord> updatesList = new ArrayList<>();

            for (NoteItem value : localSyncedNoteHub.values()) {

                if (isCancelled()) {
                    return false;
                }

                if (value.getVersion() > value.getLastSyncVersion()) {
                    NoteRecord forRemote = new NoteRecord();

                    CategoryRecord categoryForNote = new CategoryRecord();
                    // The category pointer gets an id only when the note has a category; after
                    // syncCategories this is the server id.
                    if (!TextUtils.isEmpty(value.getCategoryId())) {
                        categoryForNote.setObjectId(value.getCategoryId());
                    }

                    forRemote.setObjectId(value.getFileId());
                    forRemote.setTitle(value.getText());
                    forRemote.setText(value.getHtml());
                    forRemote.setCategory(categoryForNote);
                    forRemote.setDateModified(value.getDateModified());
                    forRemote.setDateCreated(value.getDateCreated());
                    forRemote.setArchived(value.getDeleted());
                    forRemote.setRemoved(value.getDeletedFull());
                    forRemote.setSecured(value.getSecure());
                    forRemote.setVersion(value.getVersion());
                    forRemote.setIdentifier(value.getIdentifier());
                    forRemote.setRelatedNoteId(value.getIdentifier());
                    forRemote.setDeviceId(installationId);

                    // Fully deleted notes are sent with empty title and text and an ACL for the
                    // current user only.
                    if (value.getDeletedFull() > 0) {
                        forRemote.setTitle("");
                        forRemote.setText("");
                        forRemote.setACL(new ParseACL(ParseUser.getCurrentUser()));
                    }
                    updatesList.add(forRemote);
                }
            }

            // One batch save for every changed note; if it throws, the step fails before any note
            // is marked synced.
            ParseObject.saveAll(updatesList);


            // Marking runs in a second pass so it happens only after the batch save has returned.
            for (NoteItem value : localSyncedNoteHub.values()) {

                if (isCancelled()) {
                    return false;
                }

                if (value.getVersion() > value.getLastSyncVersion()) {
                    markSynced(value);
                }
            }

            localSyncedNoteHub.clear();

            for (NoteItem value : localNotSyncedList) {

                if (isCancelled()) {
                    return false;
                }

                NoteRecord forRemote = new NoteRecord();

                // New notes already fully deleted are never uploaded.
                if (value.getVersion() > value.getLastSyncVersion() && value.getDeletedFull() != 1) {
                    CategoryRecord categoryForNote = new CategoryRecord();
                    if (!TextUtils.isEmpty(value.getCategoryId())) {
                        categoryForNote.setObjectId(value.getCategoryId());
                    }

                    forRemote.setObjectId(value.getFileId());
                    forRemote.setTitle(value.getText());
                    forRemote.setText(value.getHtml());
                    forRemote.setCategory(categoryForNote);
                    forRemote.setDateModified(value.getDateModified());
                    forRemote.setDateCreated(value.getDateCreated());
                    forRemote.setArchived(value.getDeleted());
                    forRemote.setRemoved(value.getDeletedFull());
                    forRemote.setSecured(value.getSecure());
                    forRemote.setIdentifier(value.getIdentifier());

                    forRemote.setRelatedNoteId(value.getIdentifier());
                    forRemote.setDeviceId(installationId);
                    forRemote.setVersion(value.getVersion());
                    forRemote.setACL(new ParseACL(ParseUser.getCurrentUser()));
                    forRemote.setOwner(currentUser);

                    forRemote.save();
                    // Stores the server id in fileId and moves images and alarms that referenced
                    // the local note id to it, ready for syncAlarms and syncImages.
                    markSyncedWithId(value, forRemote.getObjectId());
                }
            }

        } catch (RemoteException e) {
            Crittercism.logHandledException(e);
            return false;
        } catch (ParseException e) {
            Crittercism.logHandledException(e);
            return false;
        } catch (Exception e) {
            Crittercism.logHandledException(e);
            return false;
        }
        return true;

    }


    /**
     * Writes downloaded image bytes and a thumbnail into the files dir, then shrinks the stored
     * image if it exceeds the size limit. Errors are logged and the method returns normally;
     * pendingDownloads is lowered in every case.
     */
    private void saveImageFile(byte[] bitmapdata, String fileName) {
        try {

            File storageDir = new File(filesDirPath);
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            // Both names are checked before anything is written; a rejected name throws into the
            // catch below, so no file is written for it.
            checkInFilesDir(fileName);
            checkInFilesDir("thumb_" + fileName);


            OutputStream fos = new FileOutputStream(filesDirPath + fileName);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();

            Uri fileUri = new Uri.Builder().scheme("file").path(filesDirPath + fileName).build();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            // Thumbnail size defaults to 200 and the full-size limit to 2048, all read from
            // default shared preferences.
            int w = prefs.getInt("th_width", 200);
            int h = prefs.getInt("th_width", 200);
            int maxImageSize = prefs.getInt("maxImageSize", 2048);
            // Picasso's get() loads synchronously, and skipping the memory cache makes the bitmap
            // reflect the file just written.
            Bitmap bitmap = com.squareup.picasso.Picasso.with(context).load(fileUri).skipMemoryCache().get();
            int or_w = bitmap.getWidth();
            int or_h = bitmap.getHeight();
            int inSampleSize = 1;

            fos = new FileOutputStream(filesDirPath + "thumb_" + fileName);

            // The thumbnail is center-cropped to w by h and stored as JPEG at quality 70 under
            // thumb_ plus the file name.
            Bitmap thumbnail = com.squareup.picasso.Picasso.with(context).load(fileUri).skipMemoryCache().resize(w, h).centerCrop().get();
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, bao);
            fos.write(bao.toByteArray());
            fos.flush();
            fos.close();

            thumbnail.recycle();

            // Example: 5000x3000 with limit 2048 tries inSampleSize 1 (5000 too big), 2 (2500 too
            // big), then 4 (1250x750 fits), so the file is redecoded at 1250x750.
            if (or_w > maxImageSize || or_h > maxImageSize) {

                while ((or_w / inSampleSize) > maxImageSize
                        || (or_h / inSampleSize) > maxImageSize) {

                    inSampleSize *= 2;

                }

                bitmap.recycle();

                bitmap = com.squareup.picasso.Picasso.with(context).load(fileUri).skipMemoryCache().resize(or_w / inSampleSize, or_h / inSampleSize).centerCrop().get();

                // Overwrites the original file with the reduced JPEG at quality 100; images within
                // the limit keep their downloaded bytes.
                fos = new FileOutputStream(filesDirPath + fileName);

                bao = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                fos.write(bao.toByteArray());
                fos.flush();
                fos.close();
            }

            bitmap.recycle();

        } catch (FileNotFoundException e) {
            Crittercism.logHandledException(e);
        } catch (Exception e) {
            Crittercism.logHandledException(e);
        }

        // Pairs with the increment made in syncImages just before the call.
        pendingDownloads--;
    }


    /**
     * Resolves both paths canonically so .. segments and links are followed, and throws when the
     * target lies outside the files dir. Example: ../x.jpg resolves to the parent dir and is
     * rejected, while a/../x.jpg resolves inside and passes. The trailing separator on base stops
     * a sibling dir whose name begins with the same text from passing the prefix test.
     */
    private void checkInFilesDir(String fileName) throws IOException {
        String base = new File(filesDirPath).getCanonicalPath() + File.separator;
        String target = new File(filesDirPath + fileName).getCanonicalPath();
        if (!target.startsWith(base)) {
            throw new IOException("Invalid file name: " + fileName);
        }
    }

    /**
     * Syncs image rows and their files in the same three phases. Downloads write the file and
     * thumbnail before inserting the row; uploads send the file first and then the record pointing
     * at it. Rows are addressed by file name when updated.
     */
    private boolean syncImages() {
        if (isCancelled()) {
            return false;
        }

        try {
            Cursor cursor = null;
            Map<String, LocalImage> localSyncedImageHub = new HashMap<String, LocalImage>();
            ArrayList<LocalImage> localNotSyncedList = new ArrayList<LocalImage>();

            String[] imagesProjection = {
                    "_id",
                    "file_name",
                    "note_id",
                    "relative_note_id",
                    "images.file_id",
                    "is_deleted",
                    "version",
                    "last_sync_version",
                    "size",
                    "position"
            };


            cursor = contentClient.query(imagesUri(userId), imagesProjection, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                LocalImage localImage = new LocalImage();
                localImage.setId(cursor.getString(cursor.getColumnIndex("_id")));
                // A row without _id gets a random UUID in memory only; it is sent as the
                // identifier if the image is uploaded.
                if (TextUtils.isEmpty(localImage.getId()))
                    localImage.setId(UUID.randomUUID().toString());
                localImage.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
                localImage.setNoteId(cursor.getString(cursor.getColumnIndex("note_id")));
                localImage.setRelativeNoteId(cursor.getString(cursor.getColumnIndex("relative_note_id")));
                localImage.setObjectId(cursor.getString(cursor.getColumnIndex("file_id")));
                localImage.setDeleted(cursor.getInt(cursor.getColumnIndex("is_deleted")));
                localImage.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                localImage.setLastSyncVersion(cursor.getInt(cursor.getColumnIndex("last_sync_version")));
                localImage.setPosition(cursor.getInt(cursor.getColumnIndex("position")));

                // file_id holds the server object id; rows without one have never been uploaded.
                if (localImage.getObjectId() != null && !localImage.getObjectId().isEmpty())
                    localSyncedImageHub.put(localImage.getObjectId(), localImage);
                else
                    localNotSyncedList.add(localImage);

                // Set after the row is filed; the map and list hold this same object, so the size
                // is still seen later.
                localImage.setSize(cursor.getInt(cursor.getColumnIndex("size")));

                cursor.moveToNext();
            }
            cursor.close();

            // The query is only built when a download is needed.
            if (lastSyncDate > largestChangeId) {

                ParseQuery<ImageRecord> query = ParseQuery.getQuery(ImageRecord.class);
                query.setLimit(1000);
                query.whereEqualTo("ownerId", currentUser.getObjectId());
                query.whereGreaterThan("updatedAt", new Date(largestChangeId));

                List<ImageRecord> result = query.find();
                Log.w("images", currentUser.getObjectId() + " Retrieved " + result.size() + " images. Last date: " + largestChangeId);
                for (int i = 0; i < result.size(); i++) {
                    if (isCancelled()) {
                        return false;
                    }
                    ImageRecord currentImage = result.get(i);
                    String objectId = currentImage.getObjectId();
                    LocalImage localImage = localSyncedImageHub.get(objectId);


                    if (localImage == null) {
                        //New image has been added
                        if (currentImage.getRemoved() != 1) {
                            // The file is downloaded synchronously and written before the row is
                            // inserted; saveImageFile logs its own errors, so the row is inserted
                            // even when writing the file failed.
                            byte[] imageFile = currentImage.getFile().getData();
                            pendingDownloads++;
                            saveImageFile(imageFile, currentImage.getFileName());

                            ContentValues newImageValues = new ContentValues();
                            newImageValues.put("file_id", currentImage.getObjectId());
                            if (currentImage.getNote() != null) {
                                newImageValues.put("note_id",
                                        currentImage.getNote().getObjectId());
                            }
                            newImageValues.put("_id", currentImage.getIdentifier());
                            newImageValues.put("relative_note_id", currentImage.getRelatedNoteId());

                            newImageValues.put("account", currentUser.getObjectId());

                            newImageValues.put("last_sync_version", currentImage.getVersion());
                            newImageValues.put("version", currentImage.getVersion());
                            newImageValues.put("is_deleted", currentImage.getRemoved());
                            newImageValues.put("file_name", currentImage.getFileName());
                            newImageValues.put("size", currentImage.getSize());
                            newImageValues.put("position", currentImage.getIndex());


                            contentClient.insert(imagesUri(userId), newImageValues);
                        }

                    } else {
                        // Same version rule as the other types; only metadata is overwritten, the
                        // file on disk is kept.
                        if (currentImage.getVersion() > localImage.getLastSyncVersion()) {

                            //If it's local modification merge it
                            if (localImage.getVersion() > localImage.getLastSyncVersion()) {
                                localSyncedImageHub.remove(objectId);
                            } else {
                                //Replace  local with remote
                                ContentValues updateImageValues = new ContentValues();
                                // Without a note pointer note_id is set to the empty string.
                                if (currentImage.getNote() != null) {
                                    updateImageValues.put("note_id", currentImage.getNote().getObjectId());
                                } else {
                                    updateImageValues.put("note_id", "");
                                }


                                updateImageValues.put("last_sync_version", currentImage.getVersion());
                                updateImageValues.put("version", currentImage.getVersion());
                                updateImageValues.put("is_deleted", currentImage.getRemoved());
                                updateImageValues.put("size", currentImage.getSize());
                                updateImageValues.put("position", currentImage.getIndex());
                                if (currentImage.getRemoved() == 1) {
                                }

                                // The row is addressed by file name from the map entry, so this
                                // lookup must run before the entry is removed below.
                                contentClient.update(imageUri(userId,
                                                localSyncedImageHub.get(objectId).getFileName()),
                                        updateImageValues, null, null);

                                //We have local version of the remote image
                                localSyncedImageHub.remove(objectId);
                            }
                        }
                    }
                }

                result.clear();
            }


            //Push local changes of images already present on the server
            for (LocalImage value : localSyncedImageHub.values()) {

                if (isCancelled()) {
                    return false;
                }

                // Existing server images are updated without sending the file again.
                if (value.getVersion() > value.getLastSyncVersion()) {

                    ImageRecord forRemote = new ImageRecord();
                    forRemote.setIdentifier(value.getId());
                    forRemote.setPath(value.getFileName());
                    forRemote.setObjectId(value.getObjectId());
                    forRemote.setRemoved(value.getDeleted());
                    forRemote.setVersion(value.getVersion());
                    forRemote.setSize(value.getSize());
                    forRemote.setNote(value.getNoteId());
                    forRemote.setDeviceId(installationId);
                    forRemote.setIndex(value.getPosition());

                    forRemote.setRelatedNoteId(value.getRelativeNoteId());
                    forRemote.setVersion(value.getVersion());

                    forRemote.save();

                    markSynced(value);
                }
            }
            localSyncedImageHub.clear();

            for (LocalImage value : localNotSyncedList) {

                if (isCancelled()) {
                    return false;
                }

                // An IOException, e.g. from a missing file, skips only this image, which stays
                // pending for the next run; an error from the upload itself reaches the outer
                // catch and fails the whole step.
                try {
                    //Do not upload deleted - they don't have file
                    if (value.getDeleted() != 1) {
                        if (value.getVersion() > value.getLastSyncVersion()) {
                            ImageRecord forRemote = new ImageRecord();

                            File originalFile = new File(filesDirPath + value.getFileName());
                            // The whole file is read into memory and uploaded before the record,
                            // so the record can point at the stored file.
                            ParseFile file = new ParseFile(value.getFileName(), org.apache.commons.io.FileUtils.readFileToByteArray(originalFile));

                            file.save();

                            forRemote.setOwner(currentUser);
                            forRemote.setRemoved(value.getDeleted());
                            forRemote.setIdentifier(value.getId());

                            forRemote.setPath(value.getFileName());

                            forRemote.setFile(file);
                            forRemote.setIndex(value.getPosition());

                            forRemote.setNote(value.getNoteId());
                            forRemote.setSize(value.getSize());
                            forRemote.setDeviceId(installationId);
                            forRemote.setIndex(value.getPosition());
                            forRemote.setRelatedNoteId(value.getRelativeNoteId());
                            forRemote.setVersion(value.getVersion());

                            forRemote.save();

                            // Stores the new object id in file_id so later runs treat the image as
                            // uploaded.
                            markSyncedWithId(value, forRemote.getObjectId());
                        }
                    }
                } catch (IOException e) {
                    Crittercism.logHandledException(e);
                }

            }


        } catch (RemoteException e) {
            Crittercism.logHandledException(e);
            return false;
        } catch (ParseException e) {
            Crittercism.logHandledException(e);
            return false;
        } catch (Exception e) {
            Crittercism.logHandledException(e);
            return false;
        }
        return true;
    }


    /**
     * Records the pushed version for a row that already has a server id; no ids or references
     * change.
     */
    private void markSynced(Object value) {
        markSyncedWithId(value, null);
    }

    /**
     * Sets last_sync_version to the version just pushed, so the row counts as synced until edited
     * again; with a non-null id it also stores the server id and rewrites references that used the
     * local id. The branch is chosen by runtime type; a RemoteException is logged and the row
     * stays pending.
     */
    private void markSyncedWithId(Object value, String objectId) {
        try {

            if (value instanceof LocalImage) {
                ContentValues updateImageValues = new ContentValues();
                updateImageValues.put("last_sync_version",
                        ((LocalImage) value).getVersion());

                if (objectId != null) {
                    updateImageValues.put("file_id", objectId);
                }

                // Image rows are addressed by file name in the URI.
                contentClient.update(imageUri(userId, ((LocalImage) value).getFileName()),
                        updateImageValues, null, null);
            } else if (value instanceof Category) {
                ContentValues updateCategoryValues = new ContentValues();

                Category localCat = (Category) value;
                updateCategoryValues.put("last_sync_version", localCat.getVersion());

                if (objectId != null) {

                    updateCategoryValues.put("object_id", objectId);
                    ContentValues updateNoteValues = new ContentValues();
                    updateNoteValues.put("categoryId", objectId);

                    // Notes still pointing at the local category id now point at the server id.
                    contentClient.update(notesUri(userId), updateNoteValues,
                            "categoryId" + "=\"" + localCat.getLocalId() + "\"", null);
                }

                // The category row is addressed by its local id in the URI.
                Uri uri = Uri.parse("content://me.mivanex.provider.NotePad/" +
                        userId + "/categories/" +
                        localCat.getLocalId());
                contentClient.update(uri, updateCategoryValues,
                        null, null);

            }
            if (value instanceof Alarm) {
                ContentValues updateAlarmValues = new ContentValues();

                Alarm localAlarm = (Alarm) value;
                updateAlarmValues.put("last_sync_version", localAlarm.getVersion());

                if (objectId != null) {
                    updateAlarmValues.put("object_id", objectId);
                }

                Uri uri = Uri.parse("content://me.mivanex.provider.NotePad/" +
                        userId + "/alarms/");
                // The alarm row is matched on its local _id.
                contentClient.update(uri, updateAlarmValues,
                        "_id" + "=\"" + localAlarm.getAlarmId() + "\"", null);

            }
            if (value instanceof NoteItem) {
                ContentValues updateNoteValues = new ContentValues();
                NoteItem localNote = (NoteItem) value;
                updateNoteValues.put("last_sync_version",
                        localNote.getVersion());


                if (objectId != null) {
                    updateNoteValues.put("fileId", objectId);


                    ContentValues updateImagesValues = new ContentValues();
                    updateImagesValues.put("note_id", objectId);
                    // Images and alarms that referenced the note's local id get the server id, so
                    // the later image and alarm pushes send it.
                    contentClient.update(imagesUri(userId), updateImagesValues,
                            "relative_note_id" + "=\"" + localNote.getIdentifier() + "\"", null);

                    ContentValues updateAlarmValues = new ContentValues();
                    updateAlarmValues.put("parent_note_id", objectId);
                    contentClient.update(alarmsUri(userId), updateAlarmValues,
                            "parent_note_id" + "=\"" + localNote.getIdentifier() + "\"", null);
                }
                // The note row is matched on its local _id.
                contentClient.update(notesUri(userId), updateNoteValues,
                        "_id" + "=\"" + localNote.getIdentifier() + "\"", null);
            }
        } catch (RemoteException e) {
            Crittercism.logHandledException(e);
        }
    }

    /**
     * Reads the time of the last completed sync stored for this user.
     *
     * @return The stored time, or -1 if there is none.
     */
    private long getLargestChangeId() {
        Log.w("getLargestChangeId", PreferenceManager.getDefaultSharedPreferences(context).getLong("largest_change_" + userId, -1L) + "");
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("largest_change_" + userId, -1L);
    }

    /**
     * commit() writes synchronously, so the mark is stored before sync() releases the lock; the
     * field is updated too so this instance uses the new mark.
     */
    private void setLargestChangeId(long changeId) {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        sp.putLong("largest_change_" + userId, changeId);
        sp.commit();
        largestChangeId = changeId;
    }

    /**
     * Each URI nests the user id under the provider authority, so every read and write is scoped
     * to this user's data.
     */
    private static Uri imagesUri(String userId) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" +
                userId + "/images/");
    }

    private static Uri notesUri(String userId) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" +
                userId + "/notes/");
    }

    private static Uri alarmsUri(String userId) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" +
                userId + "/alarms/");
    }

    /**
     * Callers in this class pass the image's file name as the last segment.
     */
    private static Uri imageUri(String userId, String imageId) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" +
                userId + "/images/" + imageId);
    }

    private static Uri categoriesUri(String userId) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" +
                userId + "/categories/");
    }

    /**
     * Only sets the flag; a running sync notices it at the next isCancelled check, between steps
     * or records, not during a network call.
     */
    public void cancel() {
        cancelled = true;
    }
}
