/*
 * Toggles the category held in the tapped view's tag. Tapping the current category shows none
 * (null), and tapping any other shows that one; an open category panel is then collapsed.
 */
package me.mivanex.activities;

import android.view.View;

import me.mivanex.Model.Category;

class CategorySelectListener implements View.OnClickListener {

    final NoteEditor editor;

    CategorySelectListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must hold a Category, because a null tag would make the equals call below
        // throw.
        Category category = (Category) v.getTag();
        if (category.equals(editor.currentCategory)) {
            editor.showCategory(null);
        } else {
            editor.showCategory(category);
        }
        if (editor.categoryLayout.getVisibility() == View.VISIBLE) {
            editor.collapse(editor.categoryLayout);
        }
    }
}
