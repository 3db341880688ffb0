/*
 * In the background, uploads the note and then its images. Back on the main thread, it restarts
 * sync if one was cancelled. After a successful upload it collapses the share icon and moves it to
 * the view's centre, where ShowLinkListener offers the link.
 */
package me.mivanex.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

class ShareLinkTask extends AsyncTask<Void, Void, Void> {

    final ShareFragment fragment;
    String shareId;

    ShareLinkTask(final ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {

        return uploadNoteAndImages(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishShare(result);
    }

    protected Void uploadNoteAndImages(Void... params) {

        shareId = fragment.syncNote(fragment.noteId);
        // Runs after syncNote, so a newly created note's remote id is already in the images'
        // note_id and goes into each image record. The result of syncImages is not checked.
        fragment.syncImages(fragment.noteId);
        return null;
    }

    protected void finishShare(Void result) {
        if(fragment.syncCancelled) {
            fragment.requestSync();
        }
        // syncNote returns "" on failure, and then the icon is left where it is.
        if(!TextUtils.isEmpty(shareId))
        {
            fragment.shareIcon.collapse();
            // Centres the icon using the root size from ShareLayoutListener. Example: width 1080
            // and icon width 200 give x = 440.
            fragment.shareIcon.animate()
                    .x(fragment.viewWidth / 2 - fragment.shareIcon.getWidth() / 2)
                    .y(fragment.viewHeight / 2 - fragment.shareIcon.getHeight() / 2)
                    .setDuration(300)
                    .setListener(new ShowLinkListener(this));
        }
        super.onPostExecute(result);
    }
}
