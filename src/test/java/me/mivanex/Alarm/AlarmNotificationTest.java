/*
 * Follows a reminder from end to end. The test inserts a note and an alarm for a signed-up user
 * through the content provider, then fires MivanexAlarmReceiver. It checks that the receiver
 * started MivanexSchedulingService and runs that service's work directly. Then it checks the
 * posted notification's text, sound and tap intent, and the "me.sync.broadcast" intent it sent.
 */
package me.mivanex.Alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import me.mivanex.LocalServer;
import me.mivanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationTest {

    @Test
    public void aDueReminderNotifiesWithTheNotesTextAndSound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalServer.signUp();
        // Note and alarm URIs are scoped to the user's object id, so signUp must run first.
        String notes = "content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/";
        ContentValues note = new ContentValues();
        note.put("_id", "note-1");
        note.put("note_title", "Call Bob");
        note.put("note", "About the trip");
        context.getContentResolver().insert(Uri.parse(notes + "notes/"), note);
        ContentValues alarm = new ContentValues();
        // parent_note_id ties the alarm to the note inserted above under _id "note-1".
        alarm.put("parent_note_id", "note-1");
        alarm.put("sound", "Ding.wav");
        alarm.put("account", ParseUser.getCurrentUser().getObjectId());
        context.getContentResolver().insert(Uri.parse(notes + "alarms/"), alarm);
        List<Intent> broadcasts = new ArrayList<>();
        // Collects the service's broadcasts, which also serves as the signal that its work has
        // finished.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("me.sync.broadcast"));

        new MivanexAlarmReceiver().onReceive(context, new Intent().putExtra("note_id", "note-1"));
        // Robolectric only records started services, so the test builds the service itself and
        // runs onHandleIntent on the recorded intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MivanexSchedulingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MivanexSchedulingService.class, started).create().get().onHandleIntent(started);
        LocalServer.await(() -> !broadcasts.isEmpty());

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Call Bob", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("About the trip", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The sound name "Ding.wav" from the alarm must resolve to the R.raw.ding resource URI.
        assertEquals(Uri.parse("android.resource://me.mivanex/" + R.raw.ding), notification.sound);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_EDIT, open.getAction());
        assertEquals(Uri.parse(notes + "notes/note-1"), open.getData());
        // The expected values come from the broadcast's "state" and "alarm_title" extras.
        assertEquals(104, broadcasts.get(0).getIntExtra("state", 0));
        assertEquals("Call Bob", broadcasts.get(0).getStringExtra("alarm_title"));
    }
}
