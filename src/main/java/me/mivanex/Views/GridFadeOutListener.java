/*
 * Ends the fade-out chain started by a click over the selection limit: when the fade to
 * transparent finishes, the block view is set to GONE so it stops taking layout space.
 */
package me.mivanex.Views;

import android.view.View;
import android.view.animation.Animation;

class GridFadeOutListener
    implements Animation.AnimationListener
{

    final FadeInListener fadeInListener;

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

    GridFadeOutListener(FadeInListener fadeinlistener)
    {
        fadeInListener = fadeinlistener;
    }

    public void onAnimationEnd(Animation animation)
    {
        fadeInListener.clickListener.adapter.owner.applyBlockView.setVisibility(View.GONE);
    }
}
