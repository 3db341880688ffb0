/*
 * Ties the drawer to the action bar and defers category loading. When the drawer closes and a
 * category selection is pending, the notes are loaded at that point and the pending flag is
 * cleared.
 */
package me.mivanex.activities;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class NotesDrawerToggle extends ActionBarDrawerToggle {

	/**
	 * Container.
	 */
    final NotesList list;
    
	NotesDrawerToggle(NotesList l, Activity a, DrawerLayout dL, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(a, dL, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.list = l;
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
		if (list.pendingCategorySelect) {
			// load the notes of a pending category selection
			list.loadNotes();
			list.pendingCategorySelect = false;
		}
	}
	
	@Override
	public void onDrawerOpened(View drawerView) {
	}
}
