package com.doomonafireball.betterpickers;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;

/**
 * Part of the stand-in for the betterpickers library (served only as an AAR): what its date, time
 * and weekday pickers share, a dark or light Holo dialog shown under a tag.
 */
public abstract class PickerDialogFragment extends DialogFragment {
    private boolean dark;

    /** Dark or light dialog. */
    public void setThemeDark(boolean dark) {
        this.dark = dark;
    }

    /** The dialog theme that setThemeDark chose. */
    protected int theme() {
        return dark ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT;
    }
}
