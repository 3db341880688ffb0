/*
 * A fetch callback that redraws the settings profile views when the fetch ends, on success or
 * failure; it reads neither the fetched object nor the error.
 */
package me.mivanex.activities;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class ProfileRefreshCallback implements GetCallback<ParseObject> {
    final SettingsProfileActivity activity;

    ProfileRefreshCallback(SettingsProfileActivity settingsProfileActivity) {
        activity = settingsProfileActivity;
    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {
        activity.refreshViews();
    }
}
