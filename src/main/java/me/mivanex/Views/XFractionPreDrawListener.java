package me.mivanex.Views;

import android.view.ViewTreeObserver;

/**
 * Applies a fraction set before the first layout once the layout's width is known, then removes
 * itself.
 */
class XFractionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SlidingRelativeLayout layout;

    XFractionPreDrawListener(SlidingRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onPreDraw() {
        layout.getViewTreeObserver().removeOnPreDrawListener(this);
        layout.preDrawListener = null;
        layout.setTranslationX(layout.getWidth() * layout.xFraction);
        return true;
    }
}
