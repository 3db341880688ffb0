/*
 * Closes the editor's link dialog, then opens the name given at construction through the editor's
 * openUrl.
 */
package me.mivanex.activities;

import android.view.View;

class DismissAndApplyListener implements View.OnClickListener {

    final NoteEditor editor;
    final String name;

    DismissAndApplyListener(NoteEditor editor, String name) {
        this.editor = editor;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        editor.linkDialog.dismiss();
        editor.openUrl(name);
    }
}
