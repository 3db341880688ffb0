package me.mivanex.activities;

import android.view.View;

/**
 * Lays out the image strip again once its width is known or changes: the thumbs are sized from
 * the strip's width, which is 0 before the first layout.
 */
class ThumbLayoutListener implements View.OnLayoutChangeListener {
    final NoteEditor editor;

    ThumbLayoutListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left > 0 && right - left != oldRight - oldLeft) {
            editor.thumbGroup.layoutThumbs(false);
        }
    }
}
