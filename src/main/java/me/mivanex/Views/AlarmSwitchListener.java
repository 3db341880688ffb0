/*
 * Forwards each checked-state change of a compound button to the checkedStateListener held by the
 * given RepeatDialog, passing the new state unchanged.
 */
package me.mivanex.Views;

import android.widget.CompoundButton;

class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final RepeatDialog repeatDialog;

    AlarmSwitchListener(RepeatDialog repeatDialog) {

        this.repeatDialog = repeatDialog;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        repeatDialog.checkedStateListener.onChanged(isChecked);
    }
}
