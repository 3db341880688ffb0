/*
 * Forwards both submitted and typed search text to the notes list's query. Returning false leaves
 * the search view's default handling in place.
 */
package me.mivanex.activities;

import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	/**
	 * Container.
	 */
	final NotesList list;

	SearchQueryListener(NotesList demoNotesList) {
		this.list = demoNotesList;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		list.setSearchQuery(query);
		return false;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		list.setSearchQuery(newText);
		return false;
	}
}
