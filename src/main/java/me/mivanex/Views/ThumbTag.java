/*
 * Per-thumbnail state kept as the R.id.thumb view tag; ThumbLoadListener sets failed when loading
 * fails.
 */
package me.mivanex.Views;

import android.net.Uri;

class ThumbTag {
    final ImageGalleryFragment owner;
    Uri uri;
    boolean selected;
    public boolean failed;
    String path;

    ThumbTag(ImageGalleryFragment owner) {
        this.owner = owner;
        failed = false;
    }
}
