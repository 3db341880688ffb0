/*
 * Runs after a save completes, whether or not it failed. It hides the progress layout, finishes
 * the account screen and opens the notes list.
 */
package me.mivanex.activities;

import android.content.Intent;
import android.view.View;

import com.parse.ParseException;
import com.parse.SaveCallback;

class NavigateToNotesCallback implements SaveCallback {
	
	/**
	 * Container.
	 */
    final PickAccountActivity activity;
    
    NavigateToNotesCallback(PickAccountActivity activity) {
        this.activity = activity;
	}

	@Override
	public void done(ParseException e) {
		activity.processLayout.setVisibility(View.GONE);

	    activity.finish();

	    Intent demoNotesList = new Intent(activity.getApplicationContext(), NotesList.class);
	    activity.startActivity(demoNotesList);
	}
}
