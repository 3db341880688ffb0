/*
 * Builds the drag shadow for a long-pressed category: it is the size of the pressed view, and its
 * touch point is the x and y offsets stored as tags on the activity's dragged view.
 */
package me.mivanex.activities;

import android.graphics.Point;
import android.view.View;

import me.mivanex.R;

public class CategoryDragShadow extends View.DragShadowBuilder {
    final CategoryManageActivity activity;

    public CategoryDragShadow(final CategoryManageActivity activity, View view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {

        size.set(getView().getWidth(), getView().getHeight());
        // Without a dragged view, the touch point stays as the framework passed it in.
        if(activity.draggedView != null) {
            // Both tags must hold Integer values when the drag starts; a missing tag unboxes null
            // and throws.
            touch.set((Integer) activity.draggedView.getTag(R.id.category_x), (Integer) activity.draggedView.getTag(R.id.category_y));
        }
    }
}
