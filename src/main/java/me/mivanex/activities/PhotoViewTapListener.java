package me.mivanex.activities;

import android.view.View;

class PhotoViewTapListener implements c.a.a.a.n {

    final ImageLoadListener parent;

    PhotoViewTapListener(ImageLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void a(View view, float x, float y) {
        // As with the photo tap, the tap is ignored while detached and otherwise forwarded to the
        // activity.
        if (parent.fragment.getActivity() != null) {
            ((ImageActivity) parent.fragment.getActivity()).toggleTopPanel();
        }
    }
}
