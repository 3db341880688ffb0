/*
 * Records where a category row was last pressed. On ACTION_DOWN it stores x and y, truncated to
 * int, in the row's category_x and category_y tags. Returning false leaves the event to the row's
 * normal click and long-press handling.
 */
package me.mivanex.adapters;

import android.view.MotionEvent;
import android.view.View;

import me.mivanex.R;

class TouchPositionListener implements View.OnTouchListener {

    final CategoryListAdapter adapter;

    TouchPositionListener(CategoryListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                view.setTag(R.id.category_x, (int) event.getX());
                view.setTag(R.id.category_y, (int) event.getY());
                break;
            }
        }
        return false;
    }
}
