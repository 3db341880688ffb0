/*
 * A long press on a category item starts the drag. It records the item as draggedView, installs
 * the drag listener, builds the shadow, and measures deleteThreshold. It then starts the drag and
 * hides the item.
 */
package me.mivanex.activities;

import android.view.View;
import android.widget.AdapterView;

class CategoryLongClickListener implements AdapterView.OnItemLongClickListener {
    final CategoryManageActivity activity;

    CategoryLongClickListener(final CategoryManageActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {

        // Set before startDrag, because both the shadow builder and the drag listener read
        // draggedView.
        activity.draggedView = view;
        activity.container.setOnDragListener(activity.dragListener);

        activity.dragShadow = new CategoryDragShadow(activity, view);
        activity.dragShadow.getView();

        int[] containerLoc = new int[2];
        activity.container.getLocationOnScreen(containerLoc);
        activity.containerTop = containerLoc[1];
        int deleteLoc[] = new int[2];
        activity.deleteButton.getLocationOnScreen(deleteLoc);
        // The threshold is in container coordinates to match the drag event's y. Example: delete
        // top 1700 and container top 200 give 1500.
        activity.deleteThreshold = deleteLoc[1] - activity.containerTop;
        // The pressed view is passed as the drag's local state; no clip data or flags are used.
        activity.draggedView.startDrag(null, activity.dragShadow, view, 0);
        // The item is hidden while the shadow moves; CategoryDragListener restores alpha 1 on
        // DRAG_ENDED.
        activity.draggedView.setAlpha(0f);

        return false;
    }
}
