/*
 * Calls showCategory with null so that no category is chosen, then collapses categoryLayout if it
 * is showing.
 */
package me.mivanex.activities;

import android.view.View;

class CategoryPanelListener implements View.OnClickListener {

    final NoteEditor editor;

    CategoryPanelListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.showCategory(null);
        // Collapse runs only on a visible panel, so a hidden one is left as it is.
        if (editor.categoryLayout.getVisibility() == View.VISIBLE) {
            editor.collapse(editor.categoryLayout);
        }
    }
}
