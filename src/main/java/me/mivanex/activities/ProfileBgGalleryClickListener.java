/*
 * Closes the image dialog and opens the image gallery so the user can pick a single profile
 * background picture, starting from zero images chosen.
 */
package me.mivanex.activities;

import android.content.Intent;
import android.view.View;

class ProfileBgGalleryClickListener implements View.OnClickListener {
    final SettingsProfileActivity activity;

    ProfileBgGalleryClickListener(SettingsProfileActivity settingsProfileActivity) {
        activity = settingsProfileActivity;
    }

    @Override
    public void onClick(View v) {
        activity.imageDialog.dismiss();
        Intent intent = new Intent(activity.getApplicationContext(), ImageGalleryActivity.class);
        intent.putExtra("images_count", 0);
        intent.putExtra("max_images", 1);
        // Request code 444 marks this result as the background pick, separate from the avatar's
        // 333.
        activity.startActivityForResult(intent, 444);
    }
}
