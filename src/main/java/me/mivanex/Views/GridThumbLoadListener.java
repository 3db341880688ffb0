/*
 * Receives image loader results for grid thumbnails, writes them into the item stored under the
 * thumb tag, then asks the owning fragment to refresh its empty state.
 */
package me.mivanex.Views;

import android.graphics.Bitmap;
import android.view.View;

import me.mivanex.R;

class GridThumbLoadListener
    implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener
{

    final GridAdapter adapter;

    GridThumbLoadListener(GridAdapter gridadapter)
    {
        adapter = gridadapter;
    }

    public void onLoadingStarted(String s, View view)
    {
    }

    public void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        if (view.getTag(R.id.thumb) != null)
        {
            ((ImageItem)view.getTag(R.id.thumb)).loading = false;
        }
        adapter.owner.updateEmptyState();
    }

    public void onLoadingCancelled(String s, View view)
    {
    }

    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
    {
        // A failed load marks the item failed, so later clicks cannot select it, and hides the
        // cell's off marker at once without waiting for a rebind.
        if (view.getTag(R.id.thumb) != null)
        {
            ((ImageItem)view.getTag(R.id.thumb)).loadFailed = true;
            ((ImageItem)view.getTag(R.id.thumb)).loading = false;
            if (view.getTag(R.id.holder) != null)
            {
                ((GridThumbHolder)view.getTag(R.id.holder)).offView.setVisibility(View.GONE);
            }
        }
        adapter.owner.updateEmptyState();
    }
}
