/*
 * Sizes the drag shadow to the dragged view and anchors it at the dragObject's recorded touch
 * point, keeping the finger's grip offset.
 */
package me.mivanex.Views;

import android.graphics.Point;
import android.view.View;

public class ThumbDragShadow extends View.DragShadowBuilder {

    final ThumbGroup group;


    public ThumbDragShadow(ThumbGroup _group, View v) {
        super(v);
        group = _group;
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        size.set(getView().getWidth(), getView().getHeight());
        if(group.dragObject != null)
            touch.set(group.dragObject.getTouchX(), group.dragObject.getTouchY());
    }

}
