package com.doomonafireball.betterpickers.recurrencepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.doomonafireball.betterpickers.PickerDialogFragment;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Stand-in for the weekday recurrence picker of the betterpickers library (not served as a jar):
 * a list of the weekdays, Monday first, opening with the days of the weekly rule in the argument
 * "bundle_event_rrule" checked. OK hands back "FREQ=WEEKLY;WKST=SU;BYDAY=" and the checked days.
 */
public class RecurrenceWeekdayPickerDialog extends PickerDialogFragment implements DialogInterface.OnClickListener {
    private static final String[] CODES = {"MO", "TU", "WE", "TH", "FR", "SA", "SU"};
    private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /** The recurrence-set listener: the chosen rule, such as "FREQ=WEEKLY;WKST=SU;BYDAY=MO,SU". */
    public interface OnRecurrenceSetListener {
        void onRecurrenceSet(String rrule);
    }

    private final boolean[] checked = new boolean[CODES.length];
    private OnRecurrenceSetListener listener;

    public void setOnRecurrenceSetListener(OnRecurrenceSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String rule = getArguments() == null ? "" : getArguments().getString("bundle_event_rrule", "");
        String byDay = rule.contains("BYDAY=") ? rule.substring(rule.indexOf("BYDAY=") + 6) : "";
        String[] names = new String[CODES.length];
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        for (int i = 0; i < CODES.length; i++) {
            names[i] = weekdays[DAYS[i]];
            checked[i] = byDay.contains(CODES[i]);
        }
        return new AlertDialog.Builder(getActivity(), theme())
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < CODES.length; i++) {
            if (checked[i]) {
                days.append(days.length() == 0 ? "" : ",").append(CODES[i]);
            }
        }
        if (listener != null) {
            listener.onRecurrenceSet("FREQ=WEEKLY;WKST=SU;BYDAY=" + days);
        }
    }
}
