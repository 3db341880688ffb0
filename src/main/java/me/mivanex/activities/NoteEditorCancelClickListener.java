/*
 * Click handler for the delete dialog's cancel button: it only dismisses the editor's deleteDialog
 * and leaves the note untouched.
 */
package me.mivanex.activities;

import android.view.View;

class NoteEditorCancelClickListener implements View.OnClickListener {
    final NoteEditor editor;

    NoteEditorCancelClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        editor.deleteDialog.dismiss();
    }
}
