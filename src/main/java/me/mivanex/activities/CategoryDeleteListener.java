/*
 * When the shrink-into-delete animation started by CategoryDragListener ends, this listener resets
 * the drag ghost. It then marks the dragged category as deleted through the notes content provider
 * under the activity's account, and clears the drag state. It reads the dragged view before
 * clearing it.
 */
package me.mivanex.activities;

import android.animation.Animator;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

import me.mivanex.Model.Category;
import me.mivanex.R;

class CategoryDeleteListener implements Animator.AnimatorListener {
    final CategoryDragListener dragListener;

    CategoryDeleteListener(CategoryDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public void onAnimationStart(final Animator animation) {

    }

    @Override
    public void onAnimationEnd(final Animator animation) {

        dragListener.activity.dragGhost.setVisibility(View.GONE);
        // The animation shrank the ghost to scale 0, so the scale goes back to 1 before the ghost
        // is shown for the next drag.
        dragListener.activity.dragGhost.setScaleX(1f);
        dragListener.activity.dragGhost.setScaleY(1f);

        // draggedView must still be set at this point; it is read here and only cleared at the end
        // of the method.
        Category category = (Category)dragListener.activity.draggedView.getTag(R.id.category_category);

        // The row is addressed as account name, then the categories table, then the category's
        // local id.
        Uri uri = Uri.parse("content://me.mivanex.provider.NotePad/" + dragListener.activity.accountName + "/categories/" + category.getLocalId());
        ContentValues data = new ContentValues();
        // The row is marked deleted with a version one past getLastSyncVersion(); for example, 3 becomes 4.
        // Color and title are cleared.
        data.put("version", category.getLastSyncVersion() + 1);
        data.put("is_delete", 1);
        data.putNull("color");
        data.putNull("title");
        // The row is updated rather than deleted, so it stays in the table flagged with is_delete.
        dragListener.activity.getContentResolver().update(uri, data, null, null);
        // Releases the pressed state that CategoryDragListener set while the item was below the
        // threshold.
        dragListener.activity.deleteButton.setPressed(false);
        dragListener.activity.draggedView = null;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }
}
