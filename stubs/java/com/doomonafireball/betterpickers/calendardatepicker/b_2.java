package com.doomonafireball.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.doomonafireball.betterpickers.PickerDialogFragment;

/**
 * Stand-in for the betterpickers calendar date picker (the library is served only as an AAR): the
 * framework's date picker dialog, answering its listener.
 */
public class b_2 extends PickerDialogFragment implements DatePickerDialog.OnDateSetListener {
    private e listener;

    /** A picker opening at the given date; the month counts from 0. */
    public static b_2 a(e listener, int year, int monthOfYear, int dayOfMonth) {
        b_2 picker = new b_2();
        picker.listener = listener;
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", monthOfYear);
        args.putInt("day", dayOfMonth);
        picker.setArguments(args);
        return picker;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), theme(),
                this, getArguments().getInt("year"), getArguments().getInt("month"), getArguments().getInt("day"));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (listener != null) {
            listener.a(this, year, monthOfYear, dayOfMonth);
        }
    }
}
