package com.doomonafireball.betterpickers.radialtimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.doomonafireball.betterpickers.PickerDialogFragment;

/**
 * Stand-in for the betterpickers radial time picker (the library is served only as an AAR): the
 * framework's time picker dialog, answering its listener.
 */
public class l extends PickerDialogFragment implements TimePickerDialog.OnTimeSetListener {
    private t listener;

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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(getActivity(), theme(),
                this, getArguments().getInt("hour"), getArguments().getInt("minute"), getArguments().getBoolean("24h"));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (listener != null) {
            listener.a(this, hourOfDay, minute);
        }
    }
}
