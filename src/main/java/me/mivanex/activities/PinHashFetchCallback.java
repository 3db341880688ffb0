package me.mivanex.activities;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import me.mivanex.AppPreferences;

class PinHashFetchCallback implements GetCallback<ParseObject> {
    final SettingsActivity activity;
    PinHashFetchCallback(SettingsActivity settingsActivity){
        activity = settingsActivity;
    }

    @Override
    public void done(ParseObject result, ParseException e) {
        // A failed fetch has no user to read and leaves the stored hash as it is.
        if (e == null) {
            AppPreferences prefs = AppPreferences.load(activity);
            prefs.setToken(result.getString("pinHash"));
            prefs.save();
        }
        activity.refreshProfile();
    }
}
