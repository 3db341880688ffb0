/*
 * On click, closes the editor's link dialog and does nothing else.
 */
package me.mivanex.activities;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final NoteEditor editor;

    DismissDialogListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.linkDialog.dismiss();
    }
}
