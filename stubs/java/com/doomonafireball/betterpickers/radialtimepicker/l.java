package com.doomonafireball.betterpickers.radialtimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.TimePicker;

/**
 * Stand-in for the betterpickers radial time picker (the library is served only as an AAR): the
 * framework's time picker dialog, answering its listener.
 */
public class l extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private t listener;
    private boolean dark;

    /** A picker opening at hour:minute. */
    public static l a(t listener, int hourOfDay, int minute, boolean is24HourMode) {
        l picker = new l();
        picker.listener = listener;
        Bundle args = new Bundle();
        args.putInt("hour", hourOfDay);
        args.putInt("minute", minute);
        args.putBoolean("24h", is24HourMode);
        picker.setArguments(args);
        return picker;
    }

    /** Dark or light dialog. */
    public void b(boolean dark) {
        this.dark = dark;
    }

    /** Shows the picker under the tag, which the listener can read back. */
    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), dark ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT,
                this, getArguments().getInt("hour"), getArguments().getInt("minute"), getArguments().getBoolean("24h"));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (listener != null) {
            listener.a(this, hourOfDay, minute);
        }
    }
}
