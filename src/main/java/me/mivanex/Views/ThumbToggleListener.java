/*
 * Toggles a gallery thumbnail's ThumbTag selection and keeps the fragment's selectedCount in step,
 * ignoring failed images and selections past maxImages. At the limit it flashes maxImages in
 * applyBlockView, which FadeOutListener and HideCountListener then fade out and hide.
 */
package me.mivanex.Views;

import android.view.View;
import android.view.animation.AlphaAnimation;

import me.mivanex.R;

/**
 * For each thumbnail this listener switches to another state
 *
 *
 */
class ThumbToggleListener implements View.OnClickListener {
    final GalleryAdapter owner;

    ThumbToggleListener(GalleryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ThumbTag tag = (ThumbTag) view.getTag(R.id.thumb);
        if (tag.selected) {
            tag.selected = false;
            // Clamped so the count never drops below zero.
            owner.fragment.selectedCount = Math.max(0, owner.fragment.selectedCount - 1);
        } else {
            if(tag.failed){
                return;
            }
            // With maxImages 9 and 9 already selected, 10 exceeds the limit and the notice shows
            // 9.
            if (owner.fragment.selectedCount + 1 <= owner.fragment.maxImages) {
                owner.fragment.selectedCount++;
                tag.selected = true;
            } else {
                owner.fragment.applyBlockView.setText("" + owner.fragment.maxImages);
                owner.fragment.applyBlockView.setVisibility(View.VISIBLE);
                AlphaAnimation blink = new AlphaAnimation(0.0f, 1.0f);
                blink.setDuration(600);
                blink.setAnimationListener(new FadeOutListener(this));
                owner.fragment.applyBlockView.startAnimation(blink);
            }
        }
        ((ThumbHolder) view.getTag(R.id.holder)).setSelected(tag.selected);
        owner.fragment.refreshState();
    }
}
