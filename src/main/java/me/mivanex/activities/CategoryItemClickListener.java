/*
 * Handles a tap on a category row: it stores that row's Category as the activity's selected one
 * and opens the editor for it, passing false as openEditor's second argument.
 */
package me.mivanex.activities;

import android.view.View;
import android.widget.AdapterView;

import me.mivanex.Model.Category;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryManageActivity activity;

    CategoryItemClickListener(CategoryManageActivity categoryManageActivity) {
        activity = categoryManageActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // The selection is set before openEditor runs, so it is already in place when the editor
        // opens.
        activity.selectedCategory = (Category) parent.getItemAtPosition(position);
        activity.openEditor(((Category) parent.getItemAtPosition(position)), false);
    }
}
