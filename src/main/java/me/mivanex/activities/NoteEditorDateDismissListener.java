/*
 * Click handler on the editor's link dialog that closes the dialog first and then passes the
 * stored title to the editor's sendEmail.
 */
package me.mivanex.activities;

import android.view.View;

class NoteEditorDateDismissListener implements View.OnClickListener {
    final NoteEditor editor;
    final String title;

    NoteEditorDateDismissListener(NoteEditor editor, String title) {
        this.editor = editor;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        editor.linkDialog.dismiss();
        editor.sendEmail(title);
    }
}
