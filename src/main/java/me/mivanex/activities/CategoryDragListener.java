/*
 * Drag listener that CategoryLongClickListener installs on the activity's container. On
 * DRAG_STARTED it records the start point. While the drag moves, it keeps the last point and
 * presses the delete button whenever that point is below deleteThreshold. On DRAG_ENDED it shows
 * the ghost at the drop offset and animates it either into the delete button
 * (CategoryDeleteListener) or back to its rest place (CategoryResetListener). The button's pressed
 * state is the shared flag that picks the outcome. Events are ignored while the activity has no
 * draggedView.
 */
package me.mivanex.activities;

import android.view.DragEvent;
import android.view.View;

class CategoryDragListener implements View.OnDragListener {

    final CategoryManageActivity activity;
    /**
     * lastX and lastY hold the latest drag point, and startX and startY hold the point from
     * DRAG_STARTED, both in the coordinates DragEvent reports for the container; their differences
     * give how far the item moved.
     */
    float lastX;
    float lastY;
    float startY;
    float startX;

    CategoryDragListener(CategoryManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // A null draggedView means no drag from this screen is active, or a finished one has
        // already been cleaned up by an end listener.
        if(activity.draggedView != null) {

            switch (event.getAction()) {
                //Event when user presses down on category item, in this case we set reference points;
                case DragEvent.ACTION_DRAG_STARTED: {
                    lastX = startX = event.getX();
                    lastY = startY = event.getY();
                    break;
                }
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                // Track the drag position and press the delete button while the item is below its threshold.
                case DragEvent.ACTION_DRAG_LOCATION: {
                    if (activity.draggedView != null) {
                        lastX = event.getX();
                        lastY = event.getY();

                        // The threshold is the delete button's top, measured from the container's
                        // top. Example: the button top is at 1700 on screen and the container at
                        // 200, giving 1500, so y = 1520 presses the button and y = 1480 releases
                        // it.
                        activity.deleteButton.setPressed(lastY > activity.deleteThreshold);
                    }
                    break;
                }
                case DragEvent.ACTION_DROP:

                    if (activity.draggedView != null) {

                    }

                    break;
                // Animate the dragged category into the delete button, or back to its place in the list.
                case DragEvent.ACTION_DRAG_ENDED:
                    if(activity.draggedView != null)
                    {
                        activity.draggedView.setAlpha(1f);
                        activity.draggedView.setVisibility(View.VISIBLE);

                        activity.showDragShadow();

                        // The ghost's current translation is its rest position; both outcomes
                        // start from it plus the drag distance.
                        float currentTransX = activity.dragGhost.getTranslationX();
                        float currentTransY = activity.dragGhost.getTranslationY();

                        if(activity.deleteButton.isPressed()) {
                            // The ghost is moved to where the finger ended. Example: start y 300,
                            // last y 1520, rest 0 gives a translation of 1220.
                            activity.dragGhost.setTranslationX(currentTransX + (lastX - startX));
                            activity.dragGhost.setTranslationY(currentTransY + (lastY - startY));
                            // Target x is half the button width minus half the item width, using
                            // integer division (a 200-wide button and a 600-wide item give -200).
                            // Target y is the threshold minus half the item height. The ghost
                            // shrinks to 0 over 500 ms.
                            activity.dragGhost.animate()
                                    .translationX((activity.deleteButton.getWidth() / 2 - activity.draggedView.getWidth() / 2))
                                    .translationY((activity.deleteThreshold - activity.draggedView.getHeight() / 2))
                                    .scaleX(0f)
                                    .scaleY(0f)
                                    .setDuration(500)
                                    .setListener(new CategoryDeleteListener(this));
                        }
                        else
                        {
                            // Same drop offset as in the delete branch, then the ghost animates
                            // back to the rest translation read above.
                            activity.dragGhost.setTranslationX(lastX - startX + currentTransX);
                            activity.dragGhost.setTranslationY(lastY - startY + currentTransY);
                            activity.dragGhost.animate().translationX(currentTransX).translationY(currentTransY).setDuration(500).setListener(new CategoryResetListener(this));
                        }
                    }
                    break;
            }
        }
        // True is returned for every event, including when no drag is active, so the container
        // keeps receiving the drag's events.
        return true;
    }
}
