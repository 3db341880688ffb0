/*
 * Text watcher on the editor's note text that installs a new LinkTouchMovementMethod after every
 * change. When ignoreNextChange is set, it skips exactly one change and clears the flag, so the
 * next edit reinstalls the method again.
 */
package me.mivanex.activities;

import android.text.Editable;
import android.text.TextWatcher;

import me.mivanex.LinkTouchMovementMethod;

class NoteEditorLinkTextWatcher implements TextWatcher {
    final NoteEditor editor;

    boolean ignoreNextChange;

    NoteEditorLinkTextWatcher(NoteEditor editor) {
        this.editor = editor;
        ignoreNextChange = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (ignoreNextChange){
            ignoreNextChange = false;
        } else {
            editor.noteText.setMovementMethod(LinkTouchMovementMethod
                    .create(editor.context));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
