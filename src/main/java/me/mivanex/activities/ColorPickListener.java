/*
 * Applies a color picked from the grid to the edited category, the adapter's selection mark and
 * the header background. The adapter's items must be Integer colors, or the cast fails.
 */
package me.mivanex.activities;

import android.view.View;
import android.widget.AdapterView;

class ColorPickListener implements android.widget.AdapterView.OnItemClickListener {

	/**
	 * Container.
	 */
    final CategoryEditActivity activity;

	ColorPickListener(CategoryEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int color = (Integer) parent.getItemAtPosition(position);

		activity.category.setColor(color);
		activity.colorAdapter.setSelectedColor(color);
		activity.topBg.setBackgroundColor(color);
	}
}
