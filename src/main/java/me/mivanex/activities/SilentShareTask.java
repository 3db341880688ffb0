/*
 * In the background, uploads only the note. Back on the main thread, it restarts sync if one was
 * cancelled. After a successful upload it collapses the icon and shrinks it away, and
 * RemoveFragmentListener then removes the fragment; no link is offered.
 */
package me.mivanex.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

class SilentShareTask extends AsyncTask<Void, Void, Void> {

    final ShareFragment fragment;
    String shareId;

    SilentShareTask(final ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {

        return uploadNote(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishShare(result);
    }

    protected Void uploadNote(Void... params) {

        shareId = fragment.syncNote(fragment.noteId);
        return null;
    }

    protected void finishShare(Void result) {
        if(fragment.syncCancelled) {
            fragment.requestSync();
        }
        // shareId is "" when syncNote failed or created nothing, and then the icon and fragment
        // stay in place.
        if(!TextUtils.isEmpty(shareId))
        {
            fragment.shareIcon.collapse();
            // No duration is set, so the animator's default duration applies.
            fragment.shareIcon.animate()
                    .scaleX(0)
                    .scaleY(0)
                    .setListener(new RemoveFragmentListener(this));
        }
        super.onPostExecute(result);
    }
}
