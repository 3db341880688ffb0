/*
 * Holds the views of one thumbnail cell, kept as the R.id.holder view tag so click and load
 * listeners can reach them without new lookups.
 */
package me.mivanex.Views;

import android.view.View;
import android.widget.ImageView;

class ThumbHolder {
    final ImageGalleryFragment owner;
    ImageView imageView;
    View selectedView;
    View unselectedView;
    View placeholderView;

    ThumbHolder(ImageGalleryFragment owner) {
        this.owner = owner;
    }

    final void setSelected(boolean selected) {
        selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
        unselectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
