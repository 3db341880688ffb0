/*
 * Reacts when the image loader finishes a page's picture. Only completion does anything: it
 * attaches PhotoView zoom handling to the fragment's image view, sends both photo taps and view
 * taps to the top-panel toggle, and hides the spinner. Start, failure and cancel are ignored, so
 * after a failure the progress bar stays visible.
 */
package me.mivanex.activities;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final ImagePageFragment fragment;

    ImageLoadListener(ImagePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        fragment.photoViewAttacher = new uk.co.senab.photoview.PhotoViewAttacher(fragment.imageView);
        fragment.photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener(this));
        fragment.photoViewAttacher.setOnViewTapListener(new PhotoViewTapListener(this));

        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
