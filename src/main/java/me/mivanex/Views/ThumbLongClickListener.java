package me.mivanex.Views;

import android.view.View;

class ThumbLongClickListener implements View.OnLongClickListener {
    final ThumbGroup group;

    ThumbLongClickListener(ThumbGroup g) {
        group = g;

    }
    @Override
    public boolean onLongClick(View v) {
        // Only a long click in state 0 picks the drag object, but beginDrag runs every time. v
        // must be a ThumbView. Returning false leaves the long click unconsumed.
        if (group.state == 0) {
            group.setDragObject(v);
            group.setState(1);
        }
        group.beginDrag((ThumbView) v);

        return false;
    }
}
