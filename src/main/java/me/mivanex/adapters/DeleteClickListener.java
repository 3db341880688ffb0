/*
 * Deletes the note tagged on a row's delete button through the content resolver, then animates its
 * row away and reloads the activity's categories.
 */
package me.mivanex.adapters;

import android.content.ContentValues;
import android.view.View;

import me.mivanex.R;
import me.mivanex.Model.NoteItem;

class DeleteClickListener implements View.OnClickListener {
	final NoteListAdapter adapter;

	DeleteClickListener(final NoteListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		final NoteItem item = (NoteItem) v.getTag(R.id.note_item);
		
		// The flags tested belong to the note last added or inserted into the adapter, not the
		// clicked one; if both are clear the note gets deleted=1, else deleted_full=1.
		if (!adapter.isLastNoteDeleted() && !adapter.lastNoteSecure) {
			ContentValues values = new ContentValues();
			values.put("deleted", 1);
			values.put("modified", System.currentTimeMillis());
			adapter.activity.getContentResolver().update(adapter.buildNoteUri(item.getIdentifier()), values, null, null);
		} else {
			ContentValues values = new ContentValues();
			values.put("deleted_full", 1);
			values.put("modified", System.currentTimeMillis());
			adapter.activity.getContentResolver().update(adapter.buildNoteUri(item.getIdentifier()), values, null, null);
		}
		adapter.removeWithAnimation(v);
		adapter.activity.reloadCategories();
	}
}
