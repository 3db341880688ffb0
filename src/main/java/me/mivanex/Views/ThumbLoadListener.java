package me.mivanex.Views;

import android.graphics.Bitmap;
import android.view.View;

import me.mivanex.R;

/**
 * Updates thumbnail state according to its loading results
 *
 *
 */
class ThumbLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final GalleryAdapter owner;

    ThumbLoadListener(GalleryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        //do nothing if onLoadingStarted
    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        //mark item as failed
        if((view.getTag(R.id.thumb) != null))
        {
            ((ThumbTag) view.getTag(R.id.thumb)).failed = true;
            //remove placeholder
            if (view.getTag(R.id.holder) != null) {
                ((ThumbHolder) view.getTag(R.id.holder)).placeholderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
       //if loaded successfully - do nothing
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        //if loading cancelled - do nothing
    }
}
