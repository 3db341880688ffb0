/*
 * Holds the views of one grid cell so a reused cell skips the lookups; setSelectedState shows the
 * selected marker and its bottom box together, or hides both.
 */
package me.mivanex.Views;

import android.view.View;
import android.widget.ImageView;

class GridThumbHolder {

    ImageView thumbImage;
    final ImageLinkFragment owner;
    View onView;
    View offView;
    View boxBottomView;

    GridThumbHolder(ImageLinkFragment owner) {
        this.owner = owner;
    }

    final void setSelectedState(boolean selected) {
        onView.setVisibility(!selected ? View.GONE : View.VISIBLE);
        boxBottomView.setVisibility(!selected ? View.GONE : View.VISIBLE);

    }
}
