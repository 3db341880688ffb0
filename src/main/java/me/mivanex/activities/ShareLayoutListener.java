/*
 * Runs on every global layout of the share view. It records the root view's size into the fragment
 * and, while pendingAnimations is positive, uses one up to slide the icon in. The icon is placed
 * with its centre at yPosition, then moved to its laid-out y plus the delta while fading in over
 * 300 ms.
 */
package me.mivanex.activities;

import android.view.View;
import android.view.ViewTreeObserver;

class ShareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View rootView;
    final ShareFragment fragment;

    ShareLayoutListener(final ShareFragment fragment, final View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        fragment.viewHeight = rootView.getHeight();
        fragment.viewWidth = rootView.getWidth();

        if (fragment.pendingAnimations >= 1) {
            fragment.pendingAnimations--;
            // The target is computed from the laid-out y before the icon is moved. Example: y 400
            // with delta 50 gives 450.
            int newtop = (int)fragment.shareIcon.getY() + fragment.yPositionDelta;
            fragment.shareIcon.setY(fragment.yPosition - fragment.shareIcon.getHeight() / 2);
            fragment.shareIcon.animate().y(newtop).alpha(1f).setDuration(300).setListener(new ShareIconAnimListener(this));
        }
    }
}
