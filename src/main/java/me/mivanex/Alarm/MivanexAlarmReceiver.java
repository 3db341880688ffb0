/*
 * Turns a stored alarm into AlarmManager registrations and, when one fires, forwards the note id
 * to the scheduling service under a wake lock. scheduleAlarm first clears every request code the
 * alarm could own. It then sets a one-off broadcast for a future time, sets a weekly repeating
 * broadcast for each weekday bit, and enables the boot receiver. cancelAlarm relies on the
 * alarmManager field that scheduleAlarm assigns.
 */
package me.mivanex.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

import me.mivanex.Model.Alarm;

/**
 * Receives reminder broadcasts from the AlarmManager and hands the note id on to
 * {@link MivanexSchedulingService}.
 */
public class MivanexAlarmReceiver extends WakefulBroadcastReceiver {
    /**
     * Assigned only in scheduleAlarm; until then cancelAlarm does nothing.
     */
    private AlarmManager alarmManager;
    private boolean loggable = Log.isLoggable("MivanexAlarmReceiver",
            Log.DEBUG);

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent sendIntent = new Intent(context, MivanexSchedulingService.class);
        String noteId = intent.getStringExtra("note_id");
        // A missing or empty note id starts no service, so no wake lock is taken.
        if (!TextUtils.isEmpty(noteId)) {
            sendIntent.putExtra("note_id", noteId);
            startWakefulService(context, sendIntent);
        }
    }

    public void scheduleAlarm(Context context, Alarm alarm) {
    	
    	final Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(alarm.getTimeMillis());
    	
        alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MivanexAlarmReceiver.class);
        intent.putExtra("note_id", alarm.getParentNoteId());
        
        Log.e("setDayAlarm", alarm.getParentNoteId() + alarm.isRemoved() + " " + alarm.getAlarmCode() + "  " + (calendar.getTimeInMillis() > System.currentTimeMillis()) );
        // Cancel the single alarm (code * 10) and the weekly ones (code * 10 + 1..7)
        for (int id = 0; id <= 7; id++) cancelAlarm(context, alarm.getAlarmCode() * 10 + id);
		// Removed alarms get only the cancel above; nothing new is set for them here.
		if (!alarm.isRemoved()) {
	        int weekdays = alarm.getWeekdays();
	        // A time at or before now gets no one-off alarm; only the weekly ones below can still
	        // fire.
	        if (calendar.getTimeInMillis() > System.currentTimeMillis())
	            alarmManager.set(AlarmManager.RTC_WAKEUP,
	                    calendar.getTimeInMillis(),
	                    PendingIntent.getBroadcast(context, alarm.getAlarmCode() * 10, intent,
	                            PendingIntent.FLAG_UPDATE_CURRENT));
	
	        // Weekday bits run from 128 (index 7, Sunday) down to 2 (index 1, Monday)
	        for (int dayIndex = 7, mask = 128; dayIndex >= 1; dayIndex--, mask /= 2) {
	            // Each matched mask is subtracted, so the >= test isolates one bit per pass.
	            // Example: 130 matches 128 (Sunday) and leaves 2, which then matches 2 (Monday) at
	            // index 1.
	            if (weekdays >= mask) {
	                Calendar day = Calendar.getInstance();
	                day.setTimeInMillis(alarm.getTimeMillis());
	
	                // Converts the index to Calendar.DAY_OF_WEEK: Monday, index 1, becomes 2
	                // (MONDAY), and Sunday, index 7, wraps to 1 (SUNDAY).
	                int weekDay = dayIndex + 1;
	                if (dayIndex == 7)
	                    weekDay = 1;
	                int weekDayNow = day.get(Calendar.DAY_OF_WEEK);
	                // Keeps the offset non-negative. An alarm dated Wednesday (4) that targets
	                // Monday (2) moves the target to 9, so five days are added.
	                if (weekDayNow > weekDay)
	                    weekDay += 7;
	                day.add(Calendar.DAY_OF_WEEK, weekDay - weekDayNow);
	                // Steps whole weeks until the first trigger lies in the future, keeping the
	                // alarm's time of day.
	                while (day.getTimeInMillis() < System.currentTimeMillis())
	                    day.add(Calendar.DAY_OF_WEEK, 7);
	
	                // Request code alarmCode*10+dayIndex matches the cancel loop above, so
	                // rescheduling replaces this entry.
	                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
	                        day.getTimeInMillis(),
	                        AlarmManager.INTERVAL_DAY * 7,
	                        PendingIntent.getBroadcast(context, alarm.getAlarmCode() * 10 + dayIndex,
	                                intent, PendingIntent.FLAG_UPDATE_CURRENT));
	                weekdays -= mask;
	            }
	        }
	        // Turns the MivanexBootReceiver component on, without killing the app, every time a
	        // non-removed alarm is scheduled.
	        ComponentName receiver = new ComponentName(context,
	                MivanexBootReceiver.class);
	        PackageManager pm = context.getPackageManager();
	
	        pm.setComponentEnabledSetting(receiver,
	                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
	                PackageManager.DONT_KILL_APP);
		}
        
    }

    public void cancelAlarm(Context context, int alarmCode) {
        // If the alarm has been set, cancel it.
        if (alarmManager != null) {
        	// PendingIntent matching uses the request code and target component but ignores
        	// extras, so a bare intent finds the alarm registered with a note id.
        	PendingIntent pending = PendingIntent.getBroadcast(context, alarmCode,
                    new Intent(context, MivanexAlarmReceiver.class), 0);
            alarmManager.cancel(pending);
        }
    }
}
