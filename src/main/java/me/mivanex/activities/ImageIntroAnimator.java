package me.mivanex.activities;

/**
 * Animates topPanel's alpha from its current value to a target over 250 ms and moves the view
 * vertically along with the alpha.
 */
class ImageIntroAnimator implements Runnable {

    final ImageActivity activity;

    private final long startTime;
    private final float startAlpha;
    private final float targetAlpha;

    public ImageIntroAnimator(ImageActivity activity, float alpha) {
        this.activity = activity;
        startTime = System.currentTimeMillis();
        startAlpha = activity.topPanel.getAlpha();
        targetAlpha = alpha;
    }

    @Override
    public void run() {
        float prog = interpolatedProgress();
        float alpha = startAlpha + (targetAlpha - startAlpha) * prog;
        activity.topPanel.setAlpha(alpha);
        // At alpha 1 the view sits at y 0. At alpha 0 it is shifted up by actionBarHeight.
        activity.topPanel.setY((alpha - 1) * activity.actionBarHeight);

        if (prog < 1.0f) {
            // Schedule the next frame until the animation has finished
            uk.co.senab.photoview.Compat.postOnAnimation(activity.topPanel, this);
        }
    }

    private float interpolatedProgress() {
        // Progress is clamped to 1. For example, 125 ms elapsed gives 0.5 before interpolation.
        float curr = Math.min(1.0f, 1.0f * (System.currentTimeMillis() - startTime) / 250.0f);
        return ImageActivity.interpolator.getInterpolation(curr);
    }
}
