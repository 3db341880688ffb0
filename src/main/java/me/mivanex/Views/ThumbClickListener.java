/*
 * Toggles a thumbnail's selection on click, keeping the fragment's selected count between zero and
 * maxImages. Selecting past the limit leaves the item unselected and fades in the block view
 * showing the limit, which the animation listeners then fade out and hide.
 */
package me.mivanex.Views;

import android.view.View;
import android.view.animation.AlphaAnimation;

import me.mivanex.R;

class ThumbClickListener implements View.OnClickListener
{

    final GridAdapter adapter;

    ThumbClickListener(GridAdapter gridadapter)
    {
        adapter = gridadapter;
    }

    public void onClick(View view)
    {
        ImageItem imageitem = (ImageItem)view.getTag(R.id.thumb);
        if (imageitem.selected)
        {
            imageitem.selected = false;
            adapter.owner.selectedCount = Math.max(0, -1 + adapter.owner.selectedCount);
        } else
        {
            // Failed items can be deselected but never selected.
            if (imageitem.loadFailed)
            {
                return;
            }
            // With maxImages 5 and 5 already selected, 6 is over the limit, so the block view
            // shows instead.
            if (1 + adapter.owner.selectedCount <= adapter.owner.maxImages)
            {
                adapter.owner.selectedCount = 1 + adapter.owner.selectedCount;
                imageitem.selected = true;
            } else
            {
                adapter.owner.applyBlockView.setText("" + adapter.owner.maxImages);
                adapter.owner.applyBlockView.setVisibility(View.VISIBLE);
                AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
                alphaanimation.setDuration(600L);
                alphaanimation.setAnimationListener(new FadeInListener(this));
                adapter.owner.applyBlockView.startAnimation(alphaanimation);
            }
        }
        ((GridThumbHolder)view.getTag(R.id.holder)).setSelectedState(imageitem.selected);
        adapter.owner.updateCounter();
    }
}
