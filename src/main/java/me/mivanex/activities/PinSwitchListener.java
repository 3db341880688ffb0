/*
 * Reacts to the PIN switch by opening the PIN screen, to set or remove a PIN, depending on the
 * switch state and on whether a token is stored.
 */
package me.mivanex.activities;

import android.widget.CompoundButton;

import me.mivanex.AppPreferences;

class PinSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;
    PinSwitchListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        AppPreferences prefs = AppPreferences.load(activity);
        // It acts only when the switch state equals whether a token is stored; otherwise nothing
        // is shown, saved or refreshed.
        if (activity.passwordSwitch.isChecked() == prefs.hasToken()) {
            if (!activity.passwordSwitch.isChecked()) {
                if (activity.checkPurchased()) {
                    activity.showPinFragment(false);
                } else {
                    // Re-checking the switch fires this listener again, but then checked (true)
                    // differs from hasToken (false), so the nested call does nothing.
                    activity.passwordSwitch.setChecked(true);
                }
            } else {
                activity.showPinFragment(true);
            }
            prefs.save();
            activity.refreshProfile();

        }
    }
}
