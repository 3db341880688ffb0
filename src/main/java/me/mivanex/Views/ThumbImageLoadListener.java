package me.mivanex.Views;

/**
 * Image load callback for a thumb
 */
class ThumbImageLoadListener implements com.squareup.picasso.Callback {

    final ThumbView thumb;

    ThumbImageLoadListener(ThumbView thumbView) {
        thumb = thumbView;
    }

    /**
     * Reads the loaded drawable's natural size. An image 400 wide and 300 high gives an aspect
     * ratio of about 1.33.
     */
    @Override
    public void onSuccess() {

        // Assign geometric parameters of loaded image
        thumb.imageWidth = thumb.imageView.getDrawable().getIntrinsicWidth();
        thumb.imageHeight =  thumb.imageView.getDrawable().getIntrinsicHeight();
        thumb.aspectRatio =  thumb.imageWidth / thumb.imageHeight;
    }

    @Override
    public void onError() { /* Not Used */ }
}
