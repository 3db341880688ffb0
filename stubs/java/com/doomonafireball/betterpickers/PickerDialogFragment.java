package com.doomonafireball.betterpickers;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Part of the stand-in for the betterpickers library (served only as an AAR): what its date, time
 * and weekday pickers share, a dark or light Holo dialog shown under a tag.
 */
public abstract class PickerDialogFragment extends DialogFragment {
    private boolean dark;

    /** Dark or light dialog. */
    public void b(boolean dark) {
        this.dark = dark;
    }

    /** Shows the picker under the tag, which the listener can read back. */
    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /** The dialog theme that b chose. */
    protected int theme() {
        return dark ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT;
    }
}
