/*
 * Plain model of one reminder attached to a note, plus the content URIs that address alarm rows.
 * MivanexAlarmReceiver reads its time, weekday mask, code, parent note id and removed flag to
 * register or cancel system alarms.
 */
package me.mivanex.Model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Calendar;

public class Alarm implements BaseColumns {
	private String alarmId;
	private String soundKey;
	private String objectId;
	private String parentNoteId;
	/**
	 * MivanexAlarmReceiver multiplies this by 10 and adds 0 to 7 to form PendingIntent request
	 * codes. It must therefore stay small enough for code*10+7 to fit in an int.
	 */
	private int alarmCode;
	private long timeMillis;
	/**
	 * When true, scheduling only cancels existing registrations and sets nothing new.
	 */
	private boolean removed = false;
	/**
	 * Bit mask read by MivanexAlarmReceiver, doubling per day from 2 for Monday to 128 for Sunday.
	 * A value of 0 means no weekly repeat.
	 */
	private int weekdays;
	private int version;
	private int lastSyncVersion;
    public static final Uri CONTENT_URI = Uri.parse("content://me.mivanex.provider.NotePad/alarms");
    public static final Uri ID_URI_BASE = Uri.parse("content://me.mivanex.provider.NotePad/alarms/");
    
    public static final Uri ID_URI_PATTERN = Uri.parse(
            "content://me.mivanex.provider.NotePad/alarms/" + "/#");
	
    public Alarm() {
    	// Defaults to the moment of construction, which is never after "now" at scheduling time.
    	// Scheduling an unchanged alarm therefore sets no one-off alarm.
    	timeMillis = Calendar.getInstance().getTimeInMillis();
    }

	public int getAlarmCode() {
		return alarmCode;
	}

	public void setAlarmCode(int alarmCode) {
		this.alarmCode = alarmCode;
	}

	public String getSoundKey() {
		return soundKey;
	}

	public void setSoundKey(String soundKey) {
		this.soundKey = soundKey;
	}

	public long getTimeMillis() {
		return timeMillis;
	}

	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getParentNoteId() {
		return parentNoteId;
	}

	public void setParentNoteId(String parentNoteId) {
		this.parentNoteId = parentNoteId;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}
	
	public int getWeekdays() {
		return weekdays;
	}

	public void setWeekdays(int weekdays) {
		this.weekdays = weekdays;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getLastSyncVersion() {
		return lastSyncVersion;
	}

	public void setLastSyncVersion(int lastSyncVersion) {
		this.lastSyncVersion = lastSyncVersion;
	}
}
