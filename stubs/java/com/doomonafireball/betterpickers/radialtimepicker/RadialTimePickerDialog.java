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
public class RadialTimePickerDialog extends PickerDialogFragment implements TimePickerDialog.OnTimeSetListener {
    /** The time-set listener. */
    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;

    /** A picker opening at hour:minute. */
    public static RadialTimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        RadialTimePickerDialog picker = new RadialTimePickerDialog();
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
            listener.onTimeSet(this, hourOfDay, minute);
        }
    }
}
