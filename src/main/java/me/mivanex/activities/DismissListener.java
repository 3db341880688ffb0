/*
 * A click only closes the editor's link dialog, with no other effect.
 */
package me.mivanex.activities;

import android.view.View;

class DismissListener implements View.OnClickListener {

    final NoteEditor editor;

    DismissListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.linkDialog.dismiss();
    }
}
