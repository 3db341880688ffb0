/*
 * Tests note sharing end to end through the app's content provider, ShareActivity and the local
 * server. The test writes a note and one image row for a new user, then registers one outside app
 * that takes text. It shares the note and checks the local is_shared column, the public read ACL
 * on the server's Note, the uploaded Image row and the link sent to the chosen app. Finally it
 * unshares the note and shares it again after a change made on the server. uri builds provider
 * paths under the current user's id, and note reads fileId and is_shared from the first row as
 * strings.
 */
package me.mivanex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.parse.ParseUser;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import me.mivanex.LocalServer;
import me.mivanex.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Uri uri(String path) {
        // Provider paths are scoped by the current Parse user's object id, so this needs a
        // signed-in user.
        return Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/" + path);
    }

    private String[] note() {
        try (Cursor c = context.getContentResolver().query(uri("notes/note-1"),
                new String[]{"notes.fileId", "notes.is_shared"}, null, null, null)) {
            // The note must already exist, because reading a column needs a current row.
            c.moveToFirst();
            return new String[]{c.getString(0), c.getString(1)};
        }
    }

    private ShareActivity share(int action) {
        // share_action is 1 to share and 0 to unshare in this test's calls, and y_position is
        // passed as 100.
        return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("note_id", "note-1")
                .putExtra("share_action", action).putExtra("y_position", 100)).setup().get();
    }

    /** Whether the server's copy of the note may be read by everyone. */
    private static boolean publicOnServer(String fileId) {
        try {
            JSONObject everyone = LocalServer.call("GET", "classes/Note/" + fileId, null)
                    .getJSONObject("ACL").optJSONObject("*");
            return everyone != null && everyone.optBoolean("read");
        } catch (Exception e) {
            // Wrapped as unchecked so that the helper can be used inside await conditions.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aSharedNoteIsPublicWithItsImagesAndItsLinkIsOffered() throws Exception {
        // Frames run only as the clock advances, as on a device: the share icon animates without
        // end while the upload runs.
        ShadowChoreographer.setPaused(true);
        LocalServer.signUp();
        ContentValues note = new ContentValues();
        note.put("_id", "note-1");
        note.put("note_title", "Trip");
        note.put("note", "Photos of the trip");
        context.getContentResolver().insert(uri("notes/"), note);
        try (InputStream in = context.getResources().openRawResource(R.drawable.note_3_2);
             FileOutputStream out = new FileOutputStream(context.getFilesDir() + "/trip.jpg")) {
            out.write(in.readAllBytes());
        }
        ContentValues image = new ContentValues();
        image.put("account", ParseUser.getCurrentUser().getObjectId());
        image.put("file_name", "trip.jpg");
        image.put("relative_note_id", "note-1");
        // Version 1 against a last synced version of 0 leaves the image unsynced, and the later
        // Image count shows that sharing uploaded it.
        image.put("version", 1);
        image.put("last_sync_version", 0);
        context.getContentResolver().insert(uri("images/"), image);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "SendActivity";
        messenger.nonLocalizedLabel = "Messenger";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(send, messenger);

        // The upload ends while the icon still slides in, as with a fast server.
        List<Runnable> upload = new ArrayList<>();
        // AsyncTasks are queued here instead of run, which holds the upload back until the icon
        // has started to slide in.
        ShadowPausedAsyncTask.overrideExecutor(upload::add);
        ShareActivity activity = share(1);
        ShareFragment fragment = (ShareFragment) activity.getFragmentManager().findFragmentByTag("fragment_share");
        // Alpha above zero means the slide-in has begun.
        LocalServer.await(() -> fragment.shareIcon.getAlpha() > 0f);
        // Restored so that later AsyncTasks run on the pool again.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        CountDownLatch uploaded = new CountDownLatch(1);
        // The queued upload runs off the main thread and the latch blocks until it ends, so it
        // completes while the icon is still mid-animation.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            upload.get(0).run();
            uploaded.countDown();
        });
        uploaded.await();
        // Idling the main looper delivers the upload's result, while the icon, at an alpha below
        // 1, has not finished sliding in.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.shareIcon.getAlpha() < 1f);
        LocalServer.await(() -> ShadowDialog.getLatestDialog() != null);
        // The link is offered once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advancing the clock one second lets any second offer appear before the shown dialogs are
        // counted.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        String[] shared = note();
        assertEquals("1", shared[1]);
        assertTrue(publicOnServer(shared[0]));
        JSONObject images = LocalServer.call("GET", "classes/Image?where=" + URLEncoder.encode(
                "{\"note\":{\"__type\":\"Pointer\",\"className\":\"Note\",\"objectId\":\"" + shared[0] + "\"}}", "UTF-8"), null);
        assertEquals(1, images.getJSONArray("results").length());

        // The apps that take text: this app's own editor and the messenger.
        ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, apps.getAdapter().getCount());
        // The two apps' row order is not fixed, so the messenger's row is found from the label in
        // row 0.
        int messengerRow = ((android.widget.TextView) apps.getAdapter().getView(0, null, apps)
                .findViewById(R.id.text)).getText().toString().equals("Messenger") ? 0 : 1;
        apps.performItemClick(null, messengerRow, messengerRow);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.messenger", started.getPackage());
        // The sent text is the share link, with the Note's server object id as its query.
        assertEquals("http://share.example/shared/?" + shared[0], started.getStringExtra(Intent.EXTRA_TEXT));

        // Unsharing makes the note private again.
        share(0);
        LocalServer.await(() -> "0".equals(note()[1]));
        assertEquals("0", note()[1]);
        assertFalse(publicOnServer(shared[0]));

        // Changed on another device since, the note takes the server's copy, which is made public.
        LocalServer.call("PUT", "classes/Note/" + shared[0], new JSONObject().put("text", "Trip photos").put("version", 5));
        // The local row is written before the server's copy is saved under the share's ACL.
        share(1);
        // Both conditions are polled together, since the local row and the server ACL are written
        // at different moments.
        LocalServer.await(() -> "1".equals(note()[1]) && publicOnServer(shared[0]));
        assertTrue(publicOnServer(shared[0]));
    }
}
