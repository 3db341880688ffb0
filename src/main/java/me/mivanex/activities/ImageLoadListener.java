package me.mivanex.activities;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Receives the image loader's callbacks. Only the completion callback does anything.
 */
class ImageLoadListener implements com.c.a.b.f.a_2 {

    final ImagePageFragment fragment;

    ImageLoadListener(ImagePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(String imageUri, View view) {

    }

    @Override
    public void a(String imageUri, View view, com.c.a.b.a.b_2 failReason) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // Zooming and tap handling are attached only after the bitmap arrives. The spinner is
        // hidden then and stays visible on failure.
        fragment.photoViewAttacher = new c.a.a.a.e(fragment.imageView);
        fragment.photoViewAttacher.a(new PhotoTapListener(this));
        fragment.photoViewAttacher.a(new PhotoViewTapListener(this));

        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void b(String imageUri, View view) {
    }
}
