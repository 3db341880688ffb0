package me.mivanex.Model;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Calendar;

/**
 * Implements BaseColumns for its column-name constants.
 */
public class Alarm implements BaseColumns {
	private String alarmId;
	private String title;
	private String noteId;
	private String sound;
	/**
	 * The receiver uses alarmCode * 10 through alarmCode * 10 + 7 as request codes. Distinct codes
	 * therefore never collide, as long as code * 10 stays within int range.
	 */
	private int alarmCode;
	private long timeMillis;
	private boolean oneTime = false;
	/**
	 * Read by the receiver as a bitmask: 128 for Sunday down to 2 for Monday.
	 */
	private int weekdays;
	private int hourOfDay;
	private int minuteOfHour;
    public static final Uri CONTENT_URI = Uri.parse("content://me.mivanex.provider.NotePad/alarms");
    public static final Uri ID_URI_BASE = Uri.parse("content://me.mivanex.provider.NotePad/alarms/");
    
    public static final Uri ID_URI_PATTERN = Uri.parse(
            "content://me.mivanex.provider.NotePad/alarms/" + "/#");
	
    /**
     * timeMillis defaults to the moment of construction.
     */
    public Alarm() {
    	timeMillis = Calendar.getInstance().getTimeInMillis();
    }

	public int getAlarmCode() {
		return alarmCode;
	}

	public void setAlarmCode(int alarmCode) {
		this.alarmCode = alarmCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public boolean isOneTime() {
		return oneTime;
	}

	public void setOneTime(boolean oneTime) {
		this.oneTime = oneTime;
	}
	
	public int getWeekdays() {
		return weekdays;
	}

	public void setWeekdays(int weekdays) {
		this.weekdays = weekdays;
	}

	public int getHourOfDay() {
		return hourOfDay;
	}

	public void setHourOfDay(int hourOfDay) {
		this.hourOfDay = hourOfDay;
	}

	public int getMinuteOfHour() {
		return minuteOfHour;
	}

	public void setMinuteOfHour(int minuteOfHour) {
		this.minuteOfHour = minuteOfHour;
	}
}
