/*
 * Uploads the chosen avatar in the background in two forms. The bytes returned by loadAvatarBytes
 * are saved as the user's pictureFile, and the raw file at avatarUri is saved as pictureFullFile.
 * Only the first upload posts a view refresh to the UI thread. Parse and file errors go to the
 * crash log, and neither upload stops the other.
 */
package me.mivanex.activities;

import android.os.AsyncTask;

import com.crittercism.app.Crittercism;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.File;
import java.io.IOException;
import java.net.URI;

class AvatarUploadTask extends AsyncTask<Void, Void, Void> {
    final SettingsProfileActivity activity;

    AvatarUploadTask(SettingsProfileActivity settingsProfileActivity) {
        activity = settingsProfileActivity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A null result skips only this first upload; the full-size upload below still runs.
        byte[] toUpload = activity.loadAvatarBytes(activity.avatarUri);
        if (toUpload != null) {
            // The millisecond timestamp gives each uploaded file its own name.
            ParseFile parseFile = new ParseFile("avatar_" + System.currentTimeMillis() + ".png", toUpload);
            try {
                parseFile.save();
                ParseUser.getCurrentUser().put("pictureFile", parseFile);
                // A blocking save is fine here because doInBackground runs off the main thread,
                // and the refresh is posted only after the save returns.
                ParseUser.getCurrentUser().save();
                activity.runOnUiThread(new AvatarUploadRefreshTask(this));
            } catch (ParseException e) {
                Crittercism.logHandledException(e);
            }
        }
        // Also uploads the full-size image
        try {
            // URI.create rejects raw spaces, so they are escaped first: file:/sdcard/my pic.png
            // becomes file:/sdcard/my%20pic.png.
            File file = new File(URI.create(("" + activity.avatarUri).replace(" ", "%20")));
            ParseFile parseFile = new ParseFile("avatar_large_" + System.currentTimeMillis() + ".png", org.apache.commons.io.FileUtils.readFileToByteArray(file));
            parseFile.save();
            ParseUser.getCurrentUser().put("pictureFullFile", parseFile);
            // This save is asynchronous, so the task returns without waiting for pictureFullFile
            // to be stored.
            ParseUser.getCurrentUser().saveInBackground();
        } catch (ParseException parseException) {
            Crittercism.logHandledException(parseException);
        } catch (IOException e) {
            Crittercism.logHandledException(e);
        }
        return null;
    }
}
