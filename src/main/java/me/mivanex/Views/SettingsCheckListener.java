package me.mivanex.Views;

import android.widget.CompoundButton;

class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RepeatDialog settingsFragment;

    SettingsCheckListener(RepeatDialog settingsFragment) {

        this.settingsFragment = settingsFragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Forwards every checked change to the RepeatDialog's checkedStateListener. That listener
        // must be set before the box toggles.
        settingsFragment.checkedStateListener.onChanged(isChecked);
    }
}
