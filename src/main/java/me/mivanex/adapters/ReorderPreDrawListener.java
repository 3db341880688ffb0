package me.mivanex.adapters;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs once, before the list is drawn after a row was removed: every row that moved slides from
 * its old top (saved in savedTops by row id) to its new one.
 */
class ReorderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final NoteListAdapter adapter;
    final ViewTreeObserver observer;

    ReorderPreDrawListener(NoteListAdapter adapter, ViewTreeObserver observer) {
        this.adapter = adapter;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        int first = adapter.listView.getFirstVisiblePosition();
        for (int i = 0; i < adapter.listView.getChildCount(); i++) {
            View child = adapter.listView.getChildAt(i);
            Integer oldTop = adapter.savedTops.get(adapter.getItemId(first + i));
            if (oldTop != null && oldTop != child.getTop()) {
                child.setTranslationY(oldTop - child.getTop());
                child.animate().setDuration(300).translationY(0);
            }
        }
        adapter.savedTops.clear();
        return true;
    }
}
