/*
 * Deletes the editor's note through the content resolver in two steps. A first delete sets the
 * deleted flag, and deleting a note that is already flagged also sets deleted_full. Each delete
 * stamps the modified time and bumps the version, then closes the dialog and the cursor and
 * finishes the editor.
 */
package me.mivanex.activities;

import android.content.ContentValues;
import android.view.View;

class DeleteNoteListener implements View.OnClickListener {

	/**
	 * Editor whose note is deleted.
	 */
    final NoteEditor editor;
    
	DeleteNoteListener(NoteEditor editor) {
		this.editor     = editor;
	}

	@Override
	public void onClick(final View v) {
		ContentValues values = new ContentValues();
		values.put("deleted", 1);
		if (editor.currentNote.getDeleted() == 1) {
			values.put("deleted_full", 1);
		}
		
		values.put("modified", System.currentTimeMillis());
		values.put("version", editor.currentNote.getVersion() + 1);

		editor.getContentResolver().update(editor.noteUri, values, null, null);

		editor.deleteDialog.dismiss();

		if (editor.noteCursor != null) {
			editor.noteCursor.close();
			editor.noteCursor = null;
		}
		
		editor.finish();
	}
}
