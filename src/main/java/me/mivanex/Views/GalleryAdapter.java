package me.mivanex.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.mivanex.R;

/**
 * Model adapter for image gallery view
 */
public class GalleryAdapter extends BaseAdapter {

    final ImageGalleryFragment fragment;

    /** Adapter inflater instance */
    private LayoutInflater inflater;

    public GalleryAdapter(ImageGalleryFragment imageGalleryFragment) {
        super();
        fragment = imageGalleryFragment;
        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Follows totalCount, which is the number of rows actually read, so positions stay inside
        // the images array.
        return fragment.totalCount;
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are simply the row position. The ThumbTag is kept in the view tags
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ThumbHolder holder;

        // Setup data for element view holder
        if (convertView == null) {

            holder = new ThumbHolder(fragment);

            // Reference this view tree
            convertView = inflater.inflate(R.layout.gallery_item, null);

            // Initialize base view fields
            holder.imageView = (ImageView) convertView.findViewById(R.id.thumbImage);

            // Initialize view properties
            holder.placeholderView = convertView.findViewById(R.id.selectOff);
            holder.selectedView = convertView.findViewById(R.id.selectOn);
            holder.unselectedView = convertView.findViewById(R.id.selectBoxBottom);

            // Keep holder with the recycled view
            convertView.setTag(holder);

        } else {

            // Fetch holder for updates
            holder = (ThumbHolder) convertView.getTag();
        }

        // Assign click list and invoked view
        holder.imageView.setId(position);
        holder.imageView.setTag(R.id.thumb, fragment.images[position]);
        holder.imageView.setTag(R.id.holder, holder);
        holder.imageView.setOnClickListener(new ThumbToggleListener(this));

        // Set holder state
        holder.placeholderView.setVisibility(fragment.images[position].failed ? View.GONE : View.VISIBLE);
        holder.setSelected(fragment.images[position].selected);

        // Assign tag that identifies main image
        holder.imageView.setTag(fragment.images[position]);

        // Fetch image data / download / cache it
        ImageLoader.getInstance().displayImage(
                fragment.images[position].uri + "",
                holder.imageView,
                fragment.imageOptions,
                new ThumbLoadListener(this)
        );

        return convertView;
    }

}
