package me.mivanex.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.parse.ParseUser;

import me.mivanex.Model.Alarm;

/**
 * AlarmManager forgets its alarms when the device restarts: at boot this schedules the stored
 * alarms of the signed-in user again. It is enabled by the first alarm that
 * {@link MivanexAlarmReceiver} schedules.
 */
public class MivanexBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || ParseUser.getCurrentUser() == null) {
            return;
        }
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://me.mivanex.provider.NotePad/" + ParseUser.getCurrentUser().getObjectId() + "/alarms/"),
                new String[]{"fire_date", "number_id", "parent_note_id", "last_sync_version", "removed",
                        "repeat_days", "sound"},
                null, null, null);
        if (cursor == null) {
            return;
        }
        // Each row is read as RepeatDialog loads it; scheduleAlarm itself skips removed alarms.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Alarm alarm = new Alarm();
            alarm.setTimeMillis(cursor.getLong(0));
            alarm.setAlarmCode(cursor.getInt(1));
            alarm.setParentNoteId(cursor.getString(2));
            alarm.setLastSyncVersion(cursor.getInt(3));
            alarm.setRemoved(cursor.getInt(4) == 1);
            alarm.setWeekdays(cursor.getInt(5));
            alarm.setSoundKey(cursor.getString(6));
            new MivanexAlarmReceiver().scheduleAlarm(context, alarm);
        }
        cursor.close();
    }
}
