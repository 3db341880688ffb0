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
public class CalendarDatePickerDialog extends PickerDialogFragment implements DatePickerDialog.OnDateSetListener {
    /** The date-set listener; the month counts from 0. */
    public interface OnDateSetListener {
        void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;

    /** A picker opening at the given date; the month counts from 0. */
    public static CalendarDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        CalendarDatePickerDialog picker = new CalendarDatePickerDialog();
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
            listener.onDateSet(this, year, monthOfYear, dayOfMonth);
        }
    }
}
