/*
 * Runs refreshViews on the settings screen once the avatar upload has finished, after the upload
 * task posts it to the UI thread.
 */
package me.mivanex.activities;

class AvatarUploadRefreshTask implements Runnable {
    final AvatarUploadTask task;

    AvatarUploadRefreshTask(AvatarUploadTask avatarUploadTask) {
        task = avatarUploadTask;
    }

    @Override
    public void run() {
        task.activity.refreshViews();
    }
}
