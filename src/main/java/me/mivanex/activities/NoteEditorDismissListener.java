/*
 * Click handler that only dismisses the editor's link dialog and does nothing else.
 */
package me.mivanex.activities;

import android.view.View;

class NoteEditorDismissListener implements View.OnClickListener {
    final NoteEditor editor;

    NoteEditorDismissListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.linkDialog.dismiss();
    }
}
