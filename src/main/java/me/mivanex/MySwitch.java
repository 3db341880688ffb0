package me.mivanex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Settings switch. Its callers store "checked" as the option being off, so it is drawn mirrored,
 * with the thumb on the left and a grey track when checked, and a green track when not.
 */
public class MySwitch extends Switch {

    public MySwitch(Context context) {
        this(context, null);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleX(-1f);
        setTrackResource(R.drawable.my_switch_track);
    }
}
