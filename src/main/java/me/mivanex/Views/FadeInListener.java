/*
 * Chains a second animation after the block view's fade-in: when the fade-in ends, the view fades
 * from opaque to transparent over 600 ms, and a GridFadeOutListener then hides it.
 */
package me.mivanex.Views;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInListener
    implements Animation.AnimationListener
{

    final ThumbClickListener clickListener;

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

    FadeInListener(ThumbClickListener thumbclicklistener)
    {
        clickListener = thumbclicklistener;
    }

    public void onAnimationEnd(Animation animation)
    {
        AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
        alphaanimation.setDuration(600L);
        alphaanimation.setAnimationListener(new GridFadeOutListener(this));
        clickListener.adapter.owner.applyBlockView.startAnimation(alphaanimation);
    }
}
