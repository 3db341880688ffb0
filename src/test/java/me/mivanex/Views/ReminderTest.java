/*
 * Robolectric tests of the reminder screen opened for a note. The first test picks a date, a time
 * and two repeat days through dialogs and applies them. It then checks the stored alarm row and
 * the alarms held by the shadow AlarmManager, shows that the boot receiver schedules them again
 * after they are cancelled, and switches the reminder off. The second test follows the MediaPlayer
 * held by RepeatDialog and checks that previewing a sound, and then leaving the screen, release
 * the players.
 */
package me.mivanex.Views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.parse.ParseUser;

import java.util.Calendar;
import java.util.List;

import me.mivanex.Alarm.MivanexBootReceiver;
import me.mivanex.LocalServer;
import me.mivanex.R;
import me.mivanex.activities.AlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One shared handle, so the alarms scheduled by the app and those read back through the shadow
     * are the same set.
     */
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    private Uri uri(String path) {
        // ParseUser.getCurrentUser() must be signed in, so this is only called after
        // LocalServer.signUp.
        return Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/" + path);
    }

    /** Opens the note's reminder; with a stored one, once it is loaded. */
    private AlarmActivity openReminder(boolean stored) throws Exception {
        // "note-1" has to match the id of the note the first test inserts.
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class,
                new Intent().putExtra("noteId", "note-1")).setup().get();
        RepeatDialog dialog = (RepeatDialog) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // With stored false this returns at once; with true it waits until the dialog's model has
        // loaded the reminder row and holds a parent note id.
        LocalServer.await(() -> !stored || dialog.alarmModel.getParentNoteId() != null);
        return activity;
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button's listener posted, so the screen has
        // taken the choice before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String[] alarmRow() {
        // Only the first row is read, since each test keeps a single reminder.
        try (Cursor c = context.getContentResolver().query(uri("alarms/"),
                new String[]{"parent_note_id", "fire_date", "repeat_days", "removed"}, null, null, null)) {
            c.moveToFirst();
            return new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)};
        }
    }

    private List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    @Test
    public void aReminderIsStoredScheduledRescheduledAtBootAndSwitchedOff() throws Exception {
        LocalServer.signUp();
        ContentValues note = new ContentValues();
        note.put("_id", "note-1");
        note.put("note_title", "Call Bob");
        context.getContentResolver().insert(uri("notes/"), note);

        // Tomorrow at 10:30, every Monday and Sunday.
        Calendar when = Calendar.getInstance();
        // Tomorrow at 10:30:00.000; the date and time dialogs are set from these fields.
        when.add(Calendar.DAY_OF_MONTH, 1);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        AlarmActivity activity = openReminder(false);
        activity.findViewById(R.id.date).performClick();
        LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        confirm(date);
        activity.findViewById(R.id.time).performClick();
        LocalServer.await(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        confirm(time);
        activity.findViewById(R.id.days).performClick();
        // The wait passes once a newer dialog than the time picker shows, which is the repeat days
        // list.
        LocalServer.await(() -> ShadowDialog.getLatestDialog() != time);
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // Positions 0 and 6 are the two days the comment above names.
        days.getListView().performItemClick(null, 0, 0);
        days.getListView().performItemClick(null, 6, 6);
        confirm(days);
        shadowOf(activity).clickMenuItem(R.id.menu_apply);

        // The picked time keeps the milliseconds of the moment the screen opened.
        String[] row = alarmRow();
        // The row belongs to note-1, stores "130" for those two days and is not removed.
        assertArrayEquals(new String[]{"note-1", "130", "0"}, new String[]{row[0], row[2], row[3]});
        // Whole seconds are compared, so milliseconds left over from when the screen opened drop
        // out: 10:30:00.437 and 10:30:00.000 both give the same value after dividing by 1000.
        assertEquals(when.getTimeInMillis() / 1000, Long.parseLong(row[1]) / 1000);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = scheduled();
        // Three alarms: one single alarm at the fire date with an interval of 0, and two that
        // repeat every seven days, one per chosen day.
        assertEquals(3, alarms.size());
        assertEquals(1, alarms.stream().filter(a -> a.getTriggerAtMs() == Long.parseLong(row[1]) && a.getIntervalMs() == 0).count());
        assertEquals(2, alarms.stream().filter(a -> a.getIntervalMs() == AlarmManager.INTERVAL_DAY * 7).count());
        // With a reminder stored, the boot receiver is enabled so that it receives the boot
        // broadcast.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, MivanexBootReceiver.class)));

        // A restart forgets the alarms; the boot broadcast sets them again.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Each alarm is cancelled through its own PendingIntent, as a restart would clear
            // them.
            alarmManager.cancel(alarm.operation);
        }
        assertEquals(0, scheduled().size());
        // The receiver rebuilds the same three alarms from the stored row.
        new MivanexBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(3, scheduled().size());

        AlarmActivity again = openReminder(true);
        // Flipping the switch and applying marks the row removed and cancels all of its alarms.
        again.findViewById(R.id.switchLayout).performClick();
        shadowOf(again).clickMenuItem(R.id.menu_apply);
        assertEquals("1", alarmRow()[3]);
        assertEquals(0, scheduled().size());
    }

    @Test
    public void aPreviewedSoundReleasesThePlayerBeforeItAndTheLastOneOnLeaving() throws Exception {
        LocalServer.signUp();
        // Every source reports a 1000 ms duration and no preparation delay, so the shadow players
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class,
                new Intent().putExtra("noteId", "note-1")).setup();
        RepeatDialog dialog = (RepeatDialog) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        // The player field is private, so it is read by reflection before and after the preview.
        java.lang.reflect.Field player = RepeatDialog.class.getDeclaredField("player");
        player.setAccessible(true);
        // This is the player the dialog holds before any sound is picked.
        MediaPlayer idle = (MediaPlayer) player.get(dialog);
        controller.get().findViewById(R.id.sound).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Starting a preview releases the player that was there before it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(idle).getState());
        MediaPlayer preview = (MediaPlayer) player.get(dialog);
        controller.pause().stop().destroy();
        // Destroying the screen releases the player left by the last preview.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }
}
