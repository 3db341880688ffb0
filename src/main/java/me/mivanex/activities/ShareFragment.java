/*
 * Shares one note through Parse. show() gives the fragment its activity and arguments and calls
 * startSharing before adding it under "fragment_share". startSharing cancels the account's running
 * syncs and starts SilentShareTask or ShareLinkTask. Those tasks call syncNote, and for a link
 * also syncImages, in the background. Meanwhile onCreateView's layout listener slides the share
 * icon in. syncNote reconciles the local note with a remote NoteRecord and returns its remote id.
 * markSynced then writes versions and remote ids back into the notes, images and alarms tables.
 */
package me.mivanex.activities;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.mivanex.AppPreferences;
import me.mivanex.Model.CategoryRecord;
import me.mivanex.Model.ImageRecord;
import me.mivanex.Model.NoteItem;
import me.mivanex.Model.NoteRecord;
import me.mivanex.R;
import me.mivanex.Views.ListDialogBuilder;
import me.mivanex.Views.ListItem;
import me.mivanex.Views.ShareIcon;
import me.mivanex.account.GenericAccountService;
import me.mivanex.account.LocalImage;

public class ShareFragment extends Fragment {

    /**
     * The local note _id from the arguments; syncNote queries by it, and syncImages matches images
     * whose relative_note_id equals it.
     */
    String noteId;
    /**
     * 0 means a silent share; any other value leads to ShareLinkTask. The value is also stored as
     * is_shared, and only 1 grants public read access.
     */
    private int shareAction;
    /**
     * Ends with "/", so image file names can be appended directly.
     */
    private String filesDir;
    private String installationId;
    private ParseUser user;
    FragmentActivity activity;
    /**
     * Becomes true when startSharing cancels a sync, so the task requests a fresh sync after
     * uploading.
     */
    boolean syncCancelled = false;
    /**
     * yPosition is where the icon's centre starts, and yPositionDelta is added to the icon's
     * laid-out y to give where it slides to.
     */
    int yPosition;
    int yPositionDelta;
    /**
     * Refreshed on every layout pass; ShareLinkTask centres the icon with these values.
     */
    int viewHeight;
    int viewWidth;
    ShareIcon shareIcon;
    /**
     * startSharing sets this to 1, so the slide-in runs on the first layout pass only.
     */
    int pendingAnimations;

    /**
     * Requires setActivity and setArguments first, because both are read here; show() keeps that
     * order.
     */
    public void startSharing() {

        // Running syncs of the selected account are cancelled before the upload starts.
        cancelPendingSync(activity);

        pendingAnimations = 1;

        // The installation id and user are captured here and then used by the background task.
        installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        user = ParseUser.getCurrentUser();
        filesDir = activity.getFilesDir() + "/";
        // Defaults to 1 (link sharing) when the argument is missing.
        shareAction = getArguments().getInt("share_action", 1);
        noteId = getArguments().getString("note_id");
        yPosition = getArguments().getInt("y_position");
        yPositionDelta = getArguments().getInt("y_position_delta");

        // Action 0 uploads the note only and shrinks the icon away; any other action also uploads
        // images and then offers a link.
        if (shareAction == 0) {
            new SilentShareTask(this).execute();
        }
        else {
            new ShareLinkTask(this).execute();
        }
    }

    /**
     * Lists every activity that accepts plain text and offers them in a dialog; the chosen one
     * receives this intent.
     */
    void shareText(String text) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> shareItemsList = pm.queryIntentActivities(intent, 0);
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        List<Intent> intents = new ArrayList<Intent>();

        ArrayList<String> labels = new ArrayList<String>();
        for(ResolveInfo ritem : shareItemsList) {
            Drawable d = ritem.loadIcon(activity.getPackageManager());
            // Items are added in the order of shareItemsList, so a dialog position indexes the
            // same ResolveInfo in ShareTargetClickListener.
            items.add(new ListItem(ritem.loadLabel(activity.getPackageManager()).toString(), d));
        }

        ListDialogBuilder sb = new ListDialogBuilder(activity);
        sb.setTitle(R.string.share_via);
        sb.setItems(items, new ShareTargetClickListener(this, shareItemsList, intent));
        AlertDialog ta = sb.create();
        // A failure to show the dialog is reported to the crash-reporting library and otherwise
        // ignored.
        try {
            ta.show();
        }
        catch(Exception e) {
            com.crittercism.app.Crittercism.logHandledException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sharing, container, false);

        shareIcon = (ShareIcon)rootView.findViewById(R.id.shareView);
        // The slide-in waits for a layout pass because the icon's height and y are 0 until the
        // icon has been laid out.
        shareIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ShareLayoutListener(this, rootView));
        return rootView;
    }

    /**
     * Requests a manual, expedited sync of the notes authority for the selected account. Nothing
     * is requested when no account is selected, and errors are reported, not thrown.
     */
    final void requestSync() {
        try {

            Account selectedAccount = GenericAccountService.getAccount(AppPreferences.load(activity).getSelectedAccount());
            if(selectedAccount != null) {
                Bundle settingsBundle = new Bundle();
                settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                ContentResolver.requestSync(selectedAccount, "me.mivanex.provider.NotePad", settingsBundle);
            }
        }
        catch(Exception ex) {
            com.crittercism.app.Crittercism.logHandledException(ex);
            net.hockeyapp.android.ExceptionHandler.saveException(ex, null);
        }
    }

    /**
     * Resets syncCancelled, then cancels the selected account's sync for each authority that
     * getCurrentSyncs shows running, setting the flag if any match.
     */
    private void cancelPendingSync(Context context) {

        syncCancelled = false;
        Account selectedAccount = GenericAccountService.getAccount(AppPreferences.load(context).getSelectedAccount());
        if(selectedAccount != null) {
            List<SyncInfo> syncs = ContentResolver.getCurrentSyncs();
            for (SyncInfo info : syncs) {
                if (selectedAccount.equals(info.account)) {
                    ContentResolver.cancelSync(selectedAccount, info.authority);
                    syncCancelled = true;
                }
            }
        }
    }

    /**
     * Every URI here starts with the current Parse user's object id, then the table, then an
     * optional row id, so a user must be logged in.
     */
    private Uri noteUri(String id) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/notes/" + id);
    }

    private static Uri notesUri() {
        return Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/notes/");
    }

    private static Uri imagesUri() {
        return Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/images/");
    }

    private static Uri alarmsUri() {
        return Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/alarms/");
    }

    private static Uri imageUri(String id) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/images/" + id);
    }


    /**
     * Returns the note's remote object id, or "" when no new remote note is created or when any
     * error occurs. A note that already has a fileId returns that id once the remote is pulled or
     * pushed. A note without one is created remotely, unless fully deleted.
     */
    final String syncNote(String id) {

        NoteItem localNote = new NoteItem();

        ParseQuery<NoteRecord> noteQuery = ParseQuery.getQuery(NoteRecord.class);
        NoteRecord remoteNote;

        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        // Only the current user can access the remote object, plus public read when shareAction is
        // 1.
        acl.setPublicReadAccess(shareAction == 1);

        try
        {

            String[] projection1 = new String[] {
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
                    "notes.is_shared",
                    "notes.is_secure"
            };

            // Every returned row is read in turn, and the last one wins; an empty cursor leaves
            // localNote with its defaults.
            Cursor cursor = activity.getContentResolver().query(noteUri(id), projection1, null, null, null);

            int localVersion = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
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
                // The version to upload is one past the last synced one regardless of the row's
                // own version, e.g. 3 becomes 4; localVersion keeps the row's value for the
                // conflict check.
                localNote.setVersion(cursor.getInt(cursor.getColumnIndex("last_sync_version")) + 1);
                localNote.setLastSyncVersion(cursor.getInt(cursor.getColumnIndex("last_sync_version")));
                // An edit raises version above last_sync_version; an unedited note has them equal.
                localVersion = cursor.getInt(cursor.getColumnIndex("version"));
                localNote.setShared(cursor.getInt(cursor.getColumnIndex("is_shared")));
                localNote.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
                cursor.moveToNext();
            }
            cursor.close();

            // A fileId means the note already exists remotely.
            if(!TextUtils.isEmpty(localNote.getFileId())) {
                // Fetches the remote note by object id; if it can't be fetched, the ParseException
                // is caught below and "" is returned.
                remoteNote = noteQuery.get(localNote.getFileId());
                // Example with last sync 3 and remote version 5: local version 3 pulls the remote
                // copy in; local version 4 writes nothing, but the fileId is still returned.
                if (remoteNote.getVersion() > localNote.getLastSyncVersion()) {
                    if (localVersion <= localNote.getLastSyncVersion())
                    {
                        ContentValues values = new ContentValues();
                        values.put("note", remoteNote.getText());
                        values.put("note_title", remoteNote.getTitle());
                        values.put("categoryId", remoteNote.getCategoryId());
                        values.put("modified", remoteNote.getDateModified());
                        values.put("created", remoteNote.getDateCreated());
                        values.put("account", user.getObjectId());
                        values.put("version", remoteNote.getVersion());
                        values.put("last_sync_version", remoteNote.getVersion());
                        values.put("deleted_full", remoteNote.getRemoved());
                        values.put("is_secure", remoteNote.getSecured());
                        values.put("deleted", remoteNote.getArchived());
                        values.put("fileId", remoteNote.getObjectId());
                        values.put("is_shared", shareAction);

                        // The local _id is replaced by the remote identifier; the row is matched
                        // by fileId, not _id.
                        values.put("_id", remoteNote.getIdentifier());
                        activity.getContentResolver().update(notesUri(), values, "fileId=\"" + remoteNote.getObjectId() + "\"", null);
                        // The remote note is saved again so its ACL follows the current share
                        // mode.
                        remoteNote.setACL(acl);
                        remoteNote.save();
                    }
                }
            else if (localNote.getVersion() > localNote.getLastSyncVersion()) {
                    remoteNote = new NoteRecord();
                    CategoryRecord category = new CategoryRecord();
                    if(!TextUtils.isEmpty(localNote.getCategoryId())) {
                        category.setObjectId(localNote.getCategoryId());
                    }
                    // Setting the existing object id makes save update that remote object instead
                    // of creating a new one.
                    remoteNote.setObjectId(localNote.getFileId());
                    remoteNote.setText(localNote.getHtml());
                    remoteNote.setTitle(localNote.getText());
                    remoteNote.setCategory(category);
                    remoteNote.setDateModified(localNote.getDateModified());
                    remoteNote.setDateCreated(localNote.getDateCreated());
                    remoteNote.setArchived(localNote.getDeleted());
                    remoteNote.setRemoved(localNote.getDeletedFull());
                    remoteNote.setSecured(localNote.getSecure());
                    remoteNote.setVersion(localNote.getVersion());
                    remoteNote.setIdentifier(localNote.getIdentifier());
                    remoteNote.setRelatedNoteId(localNote.getIdentifier());
                    remoteNote.setDeviceId(installationId);
                    remoteNote.setACL(acl);
                    remoteNote.save();
                    // Without a new id, only last_sync_version and is_shared are written back.
                    markSynced(localNote);
                }
                return localNote.getFileId();
            }

            // A new note is uploaded unless it is fully deleted (deleted_full 1); otherwise "" is
            // returned.
            if (localNote.getVersion() > localNote.getLastSyncVersion() && localNote.getDeletedFull() != 1) {
                remoteNote = new NoteRecord();
                CategoryRecord category = new CategoryRecord();
                if(!TextUtils.isEmpty(localNote.getCategoryId())) {
                    category.setObjectId(localNote.getCategoryId());
                }
                remoteNote.setText(localNote.getHtml());
                remoteNote.setTitle(localNote.getText());
                remoteNote.setCategory(category);
                remoteNote.setDateModified(localNote.getDateModified());
                remoteNote.setDateCreated(localNote.getDateCreated());
                remoteNote.setArchived(localNote.getDeleted());
                remoteNote.setRemoved(localNote.getDeletedFull());
                remoteNote.setSecured(localNote.getSecure());
                remoteNote.setIdentifier(localNote.getIdentifier());
                remoteNote.setRelatedNoteId(localNote.getIdentifier());
                remoteNote.setDeviceId(installationId);
                remoteNote.setVersion(localNote.getVersion());
                remoteNote.setACL(acl);
                // The owner is set only when the remote record is first created.
                remoteNote.setOwner(user);
                remoteNote.save();
                remoteNote.setACL(acl);
                remoteNote.save();
                // The object id exists only after save has created the record.
                String relatedId = remoteNote.getObjectId();
                // Passing the new id also points the note's images and alarms at the remote note.
                markSynced(localNote, relatedId);
                return relatedId;
            }
        }
        catch (ParseException e) {
            com.crittercism.app.Crittercism.logHandledException(e);
        }
        catch (Exception e) {
            com.crittercism.app.Crittercism.logHandledException(e);
        }

        return "";
    }

    /**
     * Uploads the note's images that have no remote id yet. A failed read of one file skips that
     * image. Any other error stops the loop and returns false.
     */
    final boolean syncImages(String id) {

        try {
            LocalImage localImage;
            File localImageFile;
            ImageRecord remoteImage;
            ArrayList<LocalImage> images = new ArrayList<>();

            String[] imageProjection = new String[] {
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

            // Images belong to a note through relative_note_id, which holds the local note id.
            Cursor cursor = activity.getContentResolver().query(imagesUri(), imageProjection, "relative_note_id=\"" + id + "\"", null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                localImage = new LocalImage();
                localImage.setId(cursor.getString(cursor.getColumnIndex("_id")));
                localImage.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
                localImage.setNoteId(cursor.getString(cursor.getColumnIndex("note_id")));
                localImage.setRelativeNoteId(cursor.getString(cursor.getColumnIndex("relative_note_id")));
                localImage.setObjectId(cursor.getString(cursor.getColumnIndex("file_id")));
                localImage.setDeleted(cursor.getInt(cursor.getColumnIndex("is_deleted")));
                localImage.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                localImage.setLastSyncVersion(cursor.getInt(cursor.getColumnIndex("last_sync_version")));
                localImage.setPosition(cursor.getInt(cursor.getColumnIndex("position")));

                // Images that already carry a remote id of their own are not collected.
                if(localImage.getObjectId() == null || localImage.getObjectId().isEmpty()) {
                    images.add(localImage);
                }
                // Size is set after the add, on the same object, so collected images still carry
                // it.
                localImage.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                cursor.moveToNext();
            }
            cursor.close();

            for(LocalImage image : images) {
                try {
                    // Deleted or unedited images are skipped. Example: version 3 with last sync 2
                    // uploads, while 2 and 2 skips.
                    if (image.getDeleted() == 1 || image.getVersion() <= image.getLastSyncVersion()) {
                        continue;
                    }


                    remoteImage = new ImageRecord();
                    localImageFile = new File(filesDir + image.getFileName());
                    // The whole file is read into memory; an unreadable file is caught just below,
                    // so only that image is skipped.
                    byte[] imageContent = org.apache.commons.io.FileUtils.readFileToByteArray(localImageFile);
                    ParseFile file = new ParseFile(image.getFileName(), imageContent);
                    // The file is saved first so the record refers to a stored file.
                    file.save();
                    remoteImage.setOwner(user);
                    remoteImage.setRemoved(image.getDeleted());
                    remoteImage.setIdentifier(image.getId());
                    remoteImage.setPath(image.getFileName());
                    remoteImage.setFile(file);
                    remoteImage.setNote(image.getNoteId());
                    remoteImage.setIndex(image.getPosition());
                    // Where a setter is called twice, the second value is saved: the device id
                    // ends as the installation id and the version ends as the image version.
                    remoteImage.setDeviceId(image.getFileName());
                    remoteImage.setDeviceId(installationId);
                    remoteImage.setNote(image.getNoteId());
                    remoteImage.setVersion(image.getSize());
                    remoteImage.setVersion(image.getVersion());
                    remoteImage.save();

                    // Stores the new record's id in file_id and marks this version as synced.
                    markSynced(image, remoteImage.getObjectId());

                } catch (IOException e) {
                    com.crittercism.app.Crittercism.logHandledException(e);
                }
            }
        }
        catch (ParseException e) {
            com.crittercism.app.Crittercism.logHandledException(e);
            return false;
        }
        catch (Exception e) {
            com.crittercism.app.Crittercism.logHandledException(e);
            return false;
        }
        return true;
    }

    /**
     * Marks the entity synced without changing any remote id.
     */
    private void markSynced(Object entity) {
        this.markSynced(entity, null);
    }

    /**
     * Only LocalImage and NoteItem are handled; other objects are ignored. Errors are reported, not
     * thrown.
     */
    private void markSynced(Object entity, String relatedNoteId) {
        try {
            if(entity instanceof LocalImage){
                ContentValues image = new ContentValues();
                LocalImage localImage = (LocalImage)entity;
                image.put("last_sync_version", localImage.getVersion());
                if(relatedNoteId != null){
                    image.put("file_id", relatedNoteId);
                }
                // The image row is addressed by its file name, not its _id.
                activity.getContentResolver().update(imageUri(localImage.getFileName()), image, null, null);
            }
            else if(entity instanceof NoteItem) {
                NoteItem item = (NoteItem) entity;
                ContentValues new_values = new ContentValues();
                new_values.put("last_sync_version", item.getVersion());
                new_values.put("is_shared", shareAction);
                // With a new remote id, image rows and alarm rows that pointed at the local note
                // id are repointed to the remote id.
                if (relatedNoteId != null) {
                    new_values.put("fileId", relatedNoteId);
                    ContentValues image = new ContentValues();
                    image.put("note_id", relatedNoteId);
                    activity.getContentResolver().update(imagesUri(), image, "relative_note_id=\"" + item.getIdentifier() + "\"", null);
                    ContentValues alarm = new ContentValues();
                    alarm.put("parent_note_id", relatedNoteId);
                    activity.getContentResolver().update(alarmsUri(), alarm, "parent_note_id=\"" + item.getIdentifier() + "\"", null);
                }
                // The note row itself is matched by its local _id.
                activity.getContentResolver().update(notesUri(), new_values, "_id=\"" + item.getIdentifier() + "\"", null);
            }
        }
        catch (Exception e) {
            com.crittercism.app.Crittercism.logHandledException(e);
        }
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts sharing the note that the arguments name, its panel sliding in over the container.
     */
    static void show(FragmentActivity host, int containerId, Bundle arguments) {
        ShareFragment fragment = new ShareFragment();
        fragment.setActivity(host);
        fragment.setArguments(arguments);
        // The upload starts here, before the fragment is added; the view is created only once the
        // transaction commits.
        fragment.startSharing();
        host.getFragmentManager().beginTransaction().add(containerId, fragment, "fragment_share").commit();
    }
}
