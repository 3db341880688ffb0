/*
 * Editor action listener for the note editor. When the soft keyboard's Next action fires, it asks
 * the editor to show the keyboard and reports the action as consumed; any other action is left for
 * default handling.
 */
package me.mivanex.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class NoteEditorActionListener implements TextView.OnEditorActionListener {
    final NoteEditor editor;

    NoteEditorActionListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            editor.showKeyboard();
            return true;
        }
        return false;
    }
}
