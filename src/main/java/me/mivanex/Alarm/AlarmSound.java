/*
 * Holds one bundled alarm sound: the name shown to the user and the raw resource id that plays it.
 */
package me.mivanex.Alarm;

public class AlarmSound {
    private String name;
    private int resId;

    public AlarmSound(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
