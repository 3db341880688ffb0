/*
 * Uploads the picture at bgUri in the background and stores it on the current user as profileBg.
 * The file save blocks the worker thread, while the user save runs asynchronously. File and Parse
 * errors go to the crash log, and the task returns null either way without refreshing any view.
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

class ProfileBgUploadTask extends AsyncTask<Void, Void, Void> {
    final SettingsProfileActivity activity;

    ProfileBgUploadTask(SettingsProfileActivity settingsProfileActivity) {
        activity = settingsProfileActivity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Spaces become %20 so that URI.create accepts a path such as "bg image.png"; the file
            // URI is then opened as a local File.
            File file = new File(URI.create(("" + activity.bgUri).replace(" ", "%20")));
            ParseFile parseFile = new ParseFile("profile_bg_" + System.currentTimeMillis() + ".png", org.apache.commons.io.FileUtils.readFileToByteArray(file));
            parseFile.save();
            ParseUser.getCurrentUser().put("profileBg", parseFile);
            ParseUser.getCurrentUser().saveInBackground();
        } catch (ParseException e) {
            Crittercism.logHandledException(e);
        } catch (IOException e) {
            Crittercism.logHandledException(e);
        }
        return null;
    }
}
