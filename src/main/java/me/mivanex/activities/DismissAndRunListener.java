/*
 * Closes the editor's link dialog, then hands the name given at construction to the editor's
 * dialNumber method.
 */
package me.mivanex.activities;

import android.view.View;

class DismissAndRunListener implements View.OnClickListener {

    final NoteEditor editor;
    final String name;

    DismissAndRunListener(NoteEditor editor, String name) {
        this.editor = editor;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        editor.linkDialog.dismiss();
        editor.dialNumber(name);
    }
}
