/*
 * When the return-to-place animation ends, this listener hides the ghost, shows the list item
 * again, and clears draggedView. Until the next long press, CategoryDragListener and
 * CategoryDragShadow skip their work.
 */
package me.mivanex.activities;

import android.animation.Animator;
import android.view.View;

class CategoryResetListener implements Animator.AnimatorListener {
    final CategoryDragListener dragListener;

    CategoryResetListener(CategoryDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public void onAnimationStart(final Animator animation) {

    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        dragListener.activity.dragGhost.setVisibility(View.GONE);
        dragListener.activity.draggedView.setVisibility(View.VISIBLE);
        dragListener.activity.draggedView = null;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }
}
