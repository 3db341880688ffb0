/*
 * Handles a row's share button: reports the tagged note and the button's vertical position to the
 * activity, then closes the swiped-open row.
 */
package me.mivanex.adapters;

import android.graphics.Rect;
import android.view.View;

import me.mivanex.R;
import me.mivanex.Model.NoteItem;

class SubmenuClickListener implements View.OnClickListener {
	final NoteListAdapter adapter;

	SubmenuClickListener(final NoteListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(final View v) {
		final Rect r = new Rect();
		adapter.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		final int yoff = r.top;
		final int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		final NoteItem item = (NoteItem) v.getTag(R.id.note_item);
		// The y value is the button's center below the visible frame top, e.g. screen y 500,
		// height 80 and frame top 50 give 490.
		adapter.activity.onEvent(item.getIdentifier(), loc[1] + v.getHeight()/2 - r.top);
		adapter.resetSwipedView();
	}
}
