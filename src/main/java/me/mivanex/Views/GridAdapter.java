/*
 * Feeds a grid of image thumbnails from the owning fragment's item array. Each cell is inflated
 * once and reused through a GridThumbHolder kept in its tag. Every bind stores the item and the
 * holder on the thumbnail view under keyed tags, so the click and load listeners can find them.
 * Positions past the array get a placeholder item marked as failed, which lets the grid be padded
 * to fill the screen.
 */
package me.mivanex.Views;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.mivanex.R;

public class GridAdapter extends BaseAdapter {

    final ImageLinkFragment owner;
    private int visibleCount;
    private LayoutInflater inflater;

    public GridAdapter(ImageLinkFragment imagelinkfragment) {
        super();
        owner = imagelinkfragment;
        inflater = (LayoutInflater) owner.getActivity().getSystemService(
                android.content.Context.LAYOUT_INFLATER_SERVICE);
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // visibleCount estimates how many cells fit: columns times (one plus height divided by
        // column width, rounded down); 3 columns, height 1000 and width 300 give 3 * (1 + 3) = 12.
        // The zero check avoids dividing by zero before layout.
        if (Build.VERSION.SDK_INT >= 16
                && owner.imageGrid.getColumnWidth() != 0) {
            visibleCount = owner.imageGrid.getNumColumns()
                    * (1 + owner.imageGrid.getHeight()
                    / owner.imageGrid.getColumnWidth());
        }
    }

    public int getCount() {
        // Reports at least visibleCount cells, so with 5 images and a visibleCount of 12 the grid
        // shows 12 cells, 7 of them placeholders.
        return Math.max(owner.imageCount, visibleCount);
    }

    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        GridThumbHolder holder;
        ImageItem imageitem;
        if (view != null) {
            holder = (GridThumbHolder) view.getTag();
        } else {
            holder = new GridThumbHolder(owner);
            view = LayoutInflater.from(
                    owner.getActivity()).inflate(
                    R.layout.gallery_item, null);
            holder.thumbImage = (ImageView) view
                    .findViewById(R.id.thumbImage);
            holder.offView = view.findViewById(R.id.selectOff);
            holder.onView = view.findViewById(R.id.selectOn);
            holder.boxBottomView = view.findViewById(R.id.selectBoxBottom);

            view.setTag(holder);
        }
        if (i < owner.items.length)
            imageitem = owner.items[i];
        else {
            imageitem = new ImageItem(owner);
            imageitem.loadFailed = true;
        }
        holder.thumbImage.setId(i);
        holder.thumbImage.setTag(R.id.thumb, imageitem);
        holder.thumbImage.setTag(R.id.holder, holder);
        holder.thumbImage.setOnClickListener(
                new ThumbClickListener(this));

        holder.offView.setVisibility(imageitem.loadFailed ? View.GONE : View.VISIBLE);

        holder.setSelectedState(imageitem.selected);

        holder.thumbImage.setTag(imageitem);
        // Thumbnails with no URI stay dimmed to 0.3 unless the item array is empty; those with a
        // URI are set back to full opacity below.
        holder.thumbImage.setAlpha(owner.items.length == 0 ? 1.0F : 0.3F);
        if (imageitem.imageUri == null || TextUtils.isEmpty("" + imageitem.imageUri)) {
            holder.thumbImage.setImageResource(
                    R.drawable.shared_link_thumb_not_found);
        } else {
            holder.thumbImage.setAlpha(1.0F);
            ImageLoader.getInstance().displayImage(
                    ("" + imageitem.imageUri),
                    holder.thumbImage, owner.displayOptions,
                    new GridThumbLoadListener(this));
        }
        return view;
    }


}
