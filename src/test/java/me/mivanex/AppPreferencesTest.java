/*
 * Tests AppPreferences.isInReminderWindow by changing the JVM default time zone so the local clock
 * reads a chosen time. The window's times and flags are saved and loaded back, so the test reads
 * the stored values.
 */
package me.mivanex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // The default time zone is JVM-wide, so it is restored for the tests that run afterward.
        TimeZone.setDefault(zone);
    }

    /** Makes the local clock read hour:minute (plus half a minute) by choosing the time zone. */
    private static void setLocalTime(int hour, int minute) {
        long sinceMidnightUtc = System.currentTimeMillis() % 86400000L;
        // The extra 30 s keeps the time inside the chosen minute. Example: at 10:00 UTC, 23:00
        // asks for an offset of 82,830,000 - 36,000,000 = 46,830,000 ms. A time earlier in the day
        // gives a negative offset.
        long wanted = (hour * 60 + minute) * 60000L + 30000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted - sinceMidnightUtc), "test"));
    }

    @Test
    public void theNightWindowSpansMidnight() {
        AppPreferences preferences = AppPreferences.load(RuntimeEnvironment.getApplication());
        // The window runs from 20:00 to 08:00, so it crosses midnight. 23:00 and 07:00 fall inside
        // it, and noon falls outside.
        preferences.setNotificationStart("20:00");
        preferences.setNotificationEnd("08:00");
        preferences.setReminderEnabled(true);
        preferences.setAlarmEnabled(false);
        preferences.save();
        preferences = AppPreferences.load(RuntimeEnvironment.getApplication());

        setLocalTime(23, 0);
        assertTrue(preferences.isInReminderWindow());
        setLocalTime(7, 0);
        assertTrue(preferences.isInReminderWindow());
        setLocalTime(12, 0);
        assertFalse(preferences.isInReminderWindow());

        // Outside the window, or with the window off, the answer is the alarm flag.
        preferences.setAlarmEnabled(true);
        assertTrue(preferences.isInReminderWindow());
        preferences.setReminderEnabled(false);
        preferences.setAlarmEnabled(false);
        setLocalTime(23, 0);
        assertFalse(preferences.isInReminderWindow());
    }
}
