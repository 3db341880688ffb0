/*
 * Robolectric tests of the note editor. Each test signs up a new user first, so every provider URI
 * carries that user's objectId, and notes, categories and images are written and read straight
 * through the provider. open waits until the editor has loaded its note cursor, and leave finishes
 * the activity before taking it down, so the save made on leaving runs. The tests cover saving on
 * leave and on pause, shared text, archiving and deleting, the category strip, actions offered for
 * links, adding, reordering and deleting images, and the alarm and share buttons.
 */
package me.mivanex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.billing.BillingTestSupport;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.mivanex.LocalServer;
import me.mivanex.R;
import me.mivanex.Views.ImagePickerTest;
import me.mivanex.Views.ThumbGroup;
import me.mivanex.Views.ThumbView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // The uri helper reads the current user, so signing up must come before any provider call.
        LocalServer.signUp();
    }

    private Uri uri(String path) {
        return Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/" + path);
    }

    /** title, body, deleted, deleted_full, categoryId, is_secure, version of a note, or null when gone. */
    private String[] note(String id) {
        // Column names are qualified where they would otherwise be ambiguous; the result is null
        // when no row exists, which is how a discarded note is detected.
        try (Cursor c = context.getContentResolver().query(uri("notes/" + id), new String[]{"note_title", "note",
                "notes.deleted", "notes.deleted_full", "categoryId", "notes.is_secure", "notes.version"}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
                    c.getString(6)};
        }
    }

    private void insertNote(String id, String title, String body) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("note_title", title);
        values.put("note", body);
        context.getContentResolver().insert(uri("notes/"), values);
    }

    private ActivityController<NoteEditor> open(Intent intent) throws Exception {
        ActivityController<NoteEditor> editor = Robolectric.buildActivity(NoteEditor.class, intent).setup();
        // Tests read or change the fields only after the note cursor is set, since the fields are
        // filled from it.
        LocalServer.await(() -> editor.get().noteCursor != null);
        return editor;
    }

    private ActivityController<NoteEditor> edit(String id) throws Exception {
        return open(new Intent(Intent.ACTION_EDIT, uri("notes/" + id)));
    }

    private static void leave(ActivityController<NoteEditor> editor) {
        // finish() comes first, so isFinishing() is already true while pause, stop and destroy
        // run.
        editor.get().finish();
        editor.pause().stop().destroy();
    }

    private static void text(Activity activity, int field, String value) {
        ((EditText) activity.findViewById(field)).setText(value);
    }

    /** Registers an app that handles the intent. */
    private void handler(Intent intent) {
        // The shadow package manager will then resolve this intent to an activity, so the editor
        // finds an app that handles it.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.app";
        app.activityInfo.name = "Handler";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private Intent started() {
        // Each call takes the next started intent off the application's queue, so the calls have
        // to follow the order of the clicks.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aNewNoteIsSavedOnLeavingAndAnEmptyOneDiscarded() throws Exception {
        ActivityController<NoteEditor> editor = open(new Intent(Intent.ACTION_INSERT, uri("notes/")));
        // The insert creates the note at once, and the last path segment of its URI is the new id.
        String id = editor.get().noteUri.getLastPathSegment();
        text(editor.get(), R.id.noteTitle, "Groceries");
        text(editor.get(), R.id.note, "milk");
        leave(editor);
        assertEquals("Groceries", note(id)[0]);
        assertEquals("milk", note(id)[1]);

        ActivityController<NoteEditor> empty = open(new Intent(Intent.ACTION_INSERT, uri("notes/")));
        String emptyId = empty.get().noteUri.getLastPathSegment();
        // Nothing was typed, so leaving leaves no row behind.
        leave(empty);
        assertNull(note(emptyId));
    }

    @Test
    public void anEditedNoteIsLoadedAndSavedWhenPaused() throws Exception {
        insertNote("n1", "Plan", "first draft");
        ActivityController<NoteEditor> editor = edit("n1");
        assertEquals("Plan", ((EditText) editor.get().findViewById(R.id.noteTitle)).getText().toString());
        assertEquals("first draft", ((EditText) editor.get().findViewById(R.id.note)).getText().toString());
        text(editor.get(), R.id.note, "second draft");
        // The hidden field that takes the focus with the keyboard has no hint to give back.
        editor.get().findViewById(R.id.dummyText).requestFocus();
        editor.get().findViewById(R.id.note).requestFocus();
        // The hidden field's hint is checked once the focus has moved to it and then on to the
        // body.
        assertEquals("", ((EditText) editor.get().findViewById(R.id.dummyText)).getHint().toString());
        // Pausing alone, without finishing, is enough to save the edit.
        editor.pause();
        assertEquals("second draft", note("n1")[1]);
    }

    @Test
    public void sharedTextBecomesANoteWithItsSubjectAsTitle() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Buy milk and bread").putExtra(Intent.EXTRA_SUBJECT, "Shopping");
        ActivityController<NoteEditor> editor = open(send);
        leave(editor);
        String[] saved = note(editor.get().noteUri.getLastPathSegment());
        assertEquals("Shopping", saved[0]);
        assertEquals("Buy milk and bread", saved[1]);
        // Above its last_sync_version of 0, so the sync uploads it.
        assertEquals("1", saved[6]);

        // With no text, only the subject, the title is still taken from it.
        ActivityController<NoteEditor> subject = open(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Later"));
        leave(subject);
        assertEquals("Later", note(subject.get().noteUri.getLastPathSegment())[0]);
    }

    @Test
    public void deletingArchivesAndDeletingAnArchivedNoteRemovesIt() throws Exception {
        insertNote("n1", "Old", "text");
        // The first delete sets deleted and leaves deleted_full at 0; the same delete on the
        // archived note then also sets deleted_full.
        for (String expected : new String[]{"1 0", "1 1"}) {
            ActivityController<NoteEditor> editor = edit("n1");
            editor.get().findViewById(R.id.delete).performClick();
            // The confirmation dialog has its own delete button, and the editor finishes once it
            // is pressed.
            ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
            assertTrue(editor.get().isFinishing());
            assertEquals(expected, note("n1")[2] + " " + note("n1")[3]);
        }
    }

    @Test
    public void aCategoryIsPickedClearedAndCreated() throws Exception {
        insertNote("n1", "Report", "text");
        ContentValues work = new ContentValues();
        work.put("_id", "c1");
        work.put("title", "Work");
        work.put("color", -65536);
        work.put("account", ParseUser.getCurrentUser().getObjectId());
        context.getContentResolver().insert(uri("categories/"), work);
        ActivityController<NoteEditor> editor = edit("n1");
        ViewGroup strip = (ViewGroup) editor.get().findViewById(R.id.categoryContainer);
        // Three children: child 0 clears the category, child 1 is Work and child 2 creates a new
        // category.
        LocalServer.await(() -> strip.getChildCount() == 3);
        strip.getChildAt(1).performClick();
        // Pausing saves c1; after resume the test waits for the cursor again before clearing.
        editor.pause();
        assertEquals("c1", note("n1")[4]);
        editor.resume();
        LocalServer.await(() -> editor.get().noteCursor != null);
        strip.getChildAt(0).performClick();
        editor.pause();
        // Clearing stores an empty categoryId.
        assertEquals("", note("n1")[4]);

        // The create child starts the category editor instead of setting a category.
        strip.getChildAt(2).performClick();
        Intent create = started();
        assertEquals(CategoryEditActivity.class.getName(), create.getComponent().getClassName());
        CategoryEditActivity category = Robolectric.buildActivity(CategoryEditActivity.class, create).setup().get();
        text(category, R.id.categoryName, "Home");
        android.widget.GridView colors = (android.widget.GridView) category.findViewById(R.id.gridColors);
        // Grid position 2 stores colors[3], as on the manage screen.
        colors.performItemClick(colors.getAdapter().getView(2, null, colors), 2, 2);
        category.findViewById(R.id.save).performClick();
        // Stays 0 if no Home row was saved, which fails the assertion below.
        int color = 0;
        try (Cursor c = context.getContentResolver().query(uri("categories/"), null, null, null, null)) {
            while (c.moveToNext()) {
                if ("Home".equals(c.getString(c.getColumnIndexOrThrow("title")))) {
                    color = c.getInt(c.getColumnIndexOrThrow("color"));
                }
            }
        }
        assertEquals(context.getResources().getIntArray(R.array.category_colors2)[3], color);
    }

    /** Taps the start of the note's body, where its text begins, a second after the last tap. */
    private static void tapBody(NoteEditor editor) {
        // A second of looper time passes before each tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText body = (EditText) editor.findViewById(R.id.note);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up land at the same moment on the first pixel inside the padding, where the
            // body's text begins.
            body.onTouchEvent(MotionEvent.obtain(now, now, action, body.getTotalPaddingLeft(), body.getTotalPaddingTop() + 1, 0));
        }
    }

    @Test
    public void linksPhoneNumbersAndAddressesOfferTheirActions() throws Exception {
        // The body starts as a link, and each later step replaces it with a phone number or a mail
        // address.
        insertNote("n1", "Contacts", "http://example.org/guide");
        NoteEditor editor = edit("n1").get();
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/guide"));
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+14155550132"));
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:ann@example.org"));
        for (Intent intent : new Intent[]{browse, dial, mail}) {
            // All three intents resolve, so the editor can offer each action.
            handler(intent);
        }
        tapBody(editor);
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        assertEquals(browse.getData(), started().getData());
        // The spaced number +1 415 555 0132 has to reach the dialer as tel:+14155550132.
        text(editor, R.id.note, "+1 415 555 0132");
        tapBody(editor);
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        assertEquals(dial.getData(), started().getData());
        text(editor, R.id.note, "ann@example.org");
        tapBody(editor);
        ShadowDialog.getLatestDialog().findViewById(R.id.message).performClick();
        assertEquals(mail.getData(), started().getData());
    }

    private static void writeImage(File file) throws Exception {
        // The parent directory is created first, for the camera's target in the pictures
        // directory.
        file.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.note_2_3);
             FileOutputStream out = new FileOutputStream(file)) {
            out.write(in.readAllBytes());
        }
    }

    private List<String[]> imageRows() {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(uri("images/"),
                new String[]{"file_name", "position", "is_deleted"}, null, null, "position ASC")) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        }
        return rows;
    }

    @Test
    public void pickedAndPhotographedImagesLandInTheStripAndCanBeReorderedAndDeleted() throws Exception {
        insertNote("n1", "Trip", "text");
        ActivityController<NoteEditor> controller = edit("n1");
        NoteEditor editor = controller.get();
        ThumbGroup strip = editor.thumbGroup;
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent resolves and the camera feature is reported, so the camera choice can
        // start.
        handler(capture);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        File picked = new File(context.getCacheDir(), "picked.jpg");
        writeImage(picked);
        Bundle list = new Bundle();
        // The bundle has the same shape as the gallery's result: a file URI list under
        // "images_pathes" inside "images_list".
        list.putStringArrayList("images_pathes", new ArrayList<>(Arrays.asList(picked.toURI().toString())));
        editor.findViewById(R.id.addImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.addFromGallery).performClick();
        // The result answers the gallery request, which is the intent the gallery choice just
        // started.
        shadowOf(editor).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("images_list", list));
        LocalServer.await(() -> strip.getThumbViews().size() == 1);

        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // Registers a provider under the media store authority, so the photo path's media store
        // calls are answered.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.buildContentProvider(ImagePickerTest.MediaStoreProvider.class).create(MediaStore.AUTHORITY).get());
        editor.findViewById(R.id.addImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.addPhoto).performClick();
        Intent camera = started();
        // The photo is written at the editor's imageUri before the result arrives; the camera
        // returns no data intent.
        writeImage(new File(editor.imageUri.getPath()));
        // A RESULT_OK with null data is enough for the editor to read the file it named.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        LocalServer.await(() -> strip.getThumbViews().size() == 2);

        List<String[]> rows = imageRows();
        assertEquals(2, rows.size());
        for (String[] row : rows) {
            // Each stored image has its file and a "thumb_" copy in the files directory, both
            // non-empty.
            assertTrue(new File(context.getFilesDir(), row[0]).length() > 0);
            assertTrue(new File(context.getFilesDir(), "thumb_" + row[0]).length() > 0);
        }

        // Dragging the first thumb past the middle of the second swaps them.
        ThumbView first = strip.getThumbViews().get(0);
        String firstFile = first.getImage().getFileName();
        first.performLongClick();
        // Ten pixels from the strip's right edge is past the middle of the second thumb.
        float x = strip.getWidth() - 10;
        strip.dragListener.onDrag(strip, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION).setX(x).setY(10).build());
        // A location event followed by a drop at the same point completes the move.
        strip.dragListener.onDrag(strip, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(x).setY(10).build());
        controller.pause();
        // After the pause saves, the dragged image sits at position index 1.
        assertEquals(firstFile, imageRows().get(1)[0]);
        controller.resume();

        // The cross of a thumb deletes its image.
        strip.setState(1);
        strip.getThumbViews().get(0).findViewById(R.id.buttonDelete).performClick();
        // The image at position 0 is the one just deleted.
        String deleted = imageRows().get(0)[0];
        assertEquals("1", imageRows().get(0)[2]);
        // The row stays with is_deleted set to "1", but its file is removed from disk.
        assertFalse(new File(context.getFilesDir(), deleted).exists());
    }

    @Test
    public void theAlarmAndShareButtonsOpenTheReminderAndTheSharing() throws Exception {
        insertNote("n1", "Call", "text");
        // Premium is bought before the editor opens, so it is already in place when the buttons
        // are pressed.
        BillingTestSupport.buyPremium();
        ActivityController<NoteEditor> controller = edit("n1");
        controller.get().findViewById(R.id.alarm).performClick();
        Intent alarm = started();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        // The reminder screen gets the note's id under "noteId".
        assertEquals("n1", alarm.getStringExtra("noteId"));

        // The share icon animates until the upload ends, which this test leaves waiting.
        ShadowChoreographer.setPaused(true);
        // A do-nothing executor drops the upload, so it never ends and the share icon keeps
        // animating with the choreographer paused.
        ShadowPausedAsyncTask.overrideExecutor(upload -> { });
        shadowOf(controller.get()).clickMenuItem(R.id.menu_share);
        // The share fragment is added under the tag "fragment_share" and receives the note's id.
        LocalServer.await(() -> controller.get().getFragmentManager().findFragmentByTag("fragment_share") != null);
        ShareFragment share = (ShareFragment) controller.get().getFragmentManager().findFragmentByTag("fragment_share");
        assertEquals("n1", share.noteId);
    }
}
