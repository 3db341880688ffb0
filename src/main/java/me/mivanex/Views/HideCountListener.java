/*
 * Last step of the maximum-count notice: when FadeOutListener's fade-out ends, sets applyBlockView
 * to GONE so it takes no layout space until shown again.
 */
package me.mivanex.Views;

import android.view.View;
import android.view.animation.Animation;

class HideCountListener implements Animation.AnimationListener {
    final FadeOutListener owner;

    HideCountListener(FadeOutListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.owner.fragment.applyBlockView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
