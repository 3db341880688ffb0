package me.mivanex.Views;

import android.view.View;

/**
 * Recounts the grid's cells once its size is known or changes: the adapter can fill the visible
 * area with placeholders only after layout.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final ImageLinkFragment fragment;

    LayoutChangeListener(ImageLinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
