/*
 * Closes the editor's link dialog, then calls openImageGallery with the stored name and the
 * current title text.
 */
package me.mivanex.activities;

import android.view.View;

class DismissAndSaveListener implements View.OnClickListener {

    final NoteEditor editor;
    final String name;

    DismissAndSaveListener(NoteEditor editor, String name) {
        this.editor = editor;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        editor.linkDialog.dismiss();
        // Appending an empty string converts the title's CharSequence into a String.
        editor.openImageGallery(name, editor.titleText.getText() + "");
    }
}
