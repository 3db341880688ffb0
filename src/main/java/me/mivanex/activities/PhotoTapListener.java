/*
 * Toggles the image activity's top panel when the loaded photo is tapped.
 */
package me.mivanex.activities;

import android.view.View;

class PhotoTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {

    final ImageLoadListener parent;

    PhotoTapListener(ImageLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // The fragment may be detached by now, leaving getActivity null, and in that case the
        // toggle is skipped. The cast assumes the host is an ImageActivity.
        if (parent.fragment.getActivity() != null) {
            ((ImageActivity) parent.fragment.getActivity()).toggleTopPanel();
        }
    }
}
