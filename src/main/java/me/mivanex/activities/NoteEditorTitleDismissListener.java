/*
 * Click handler on the editor's link dialog that closes the dialog and then passes the stored
 * title to the editor's sendSms.
 */
package me.mivanex.activities;

import android.view.View;

class NoteEditorTitleDismissListener implements View.OnClickListener {
    final NoteEditor editor;
    final String title;

    NoteEditorTitleDismissListener(NoteEditor editor, String title) {
        this.editor = editor;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        editor.linkDialog.dismiss();
        editor.sendSms(title);
    }
}
