/*
 * Global layout listener that works out whether the soft keyboard is open and rearranges the note
 * editor to match. It subtracts the visible frame's top, the anchor view height and the action bar
 * height from the root view height; any positive remainder counts as keyboard. While the keyboard
 * is open it hides the buttons and the modified text and stretches the scroll view to fill its
 * parent. When it closes, the listener restores them and uses editor.imageCaptured so each layout
 * change is applied only once per transition.
 */
package me.mivanex.activities;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import me.mivanex.R;

class NoteEditorKeyboardLayoutListener implements
        ViewTreeObserver.OnGlobalLayoutListener {
    final NoteEditor editor;
    final View anchorView;

    NoteEditorKeyboardLayoutListener(NoteEditor editor, View anchorView) {
        this.editor = editor;
        this.anchorView = anchorView;
    }

    @Override
    public void onGlobalLayout() {
        Point size = new Point();
        editor.getWindowManager().getDefaultDisplay().getSize(size);

        Rect r = new Rect();
        editor.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int top = r.top;

        int rootViewHeight = anchorView.getRootView().getHeight();
        int layoutParamsHeight = anchorView.getHeight()
                + editor.getActionBar().getHeight();
        // Example: root height 1920, visible top 75, anchor 1000 and action bar 150 leave 1920 -
        // 1225 = 695 pixels, which is read as an open keyboard; 0 or less means closed.
        int shownKeyboardHeight = rootViewHeight - (top + layoutParamsHeight);

        if (shownKeyboardHeight > 0) {
            editor.buttonsLayout.setVisibility(View.GONE);
            editor.modifiedText.setVisibility(View.GONE);
            if (!editor.imageCaptured) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                editor.scrollView.setLayoutParams(params);
                editor.imageCaptured = true;
            }
        } else {
            editor.buttonsLayout.setVisibility(View.VISIBLE);
            if (!editor.modifiedText.getText().equals(editor.getResources().getString(R.string.recent_modified))) {
                editor.modifiedText.setVisibility(View.VISIBLE);
            }
            if (editor.imageCaptured) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                editor.scrollView.setLayoutParams(params);
                editor.imageCaptured = false;
            }
        }
    }
}
