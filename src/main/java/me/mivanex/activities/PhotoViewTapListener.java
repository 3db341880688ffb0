/*
 * Gives the same top-panel toggle for taps that PhotoViewAttacher reports on the view rather than
 * on the photo.
 */
package me.mivanex.activities;

import android.view.View;

class PhotoViewTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {

    final ImageLoadListener parent;

    PhotoViewTapListener(ImageLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Skips the toggle when the fragment is no longer attached to an activity.
        if (parent.fragment.getActivity() != null) {
            ((ImageActivity) parent.fragment.getActivity()).toggleTopPanel();
        }
    }
}
