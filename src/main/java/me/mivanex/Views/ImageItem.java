/*
 * Holds one thumbnail's state; it starts as loading and not failed, and the load listener clears
 * loading later.
 */
package me.mivanex.Views;

import android.net.Uri;

class ImageItem {
    Uri imageUri;
    public boolean loadFailed;
    public boolean loading;
    boolean selected;
    String path;

    final ImageLinkFragment owner;

    ImageItem(ImageLinkFragment gallerypickerfragment1) {
        super();
        owner = gallerypickerfragment1;
        loadFailed = false;
        loading = true;
    }
}
