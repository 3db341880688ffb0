/*
 * Shows color swatches built from Integer items and marks every swatch equal to selectedColor.
 * Each new row gets a ColorViewHolder in the view's plain tag. Each bind paints the swatch, shows
 * or hides the selection marker, and stores the color under note_item. setSelectedColor triggers a
 * redraw of all rows so the marker follows the new color.
 */
package me.mivanex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import me.mivanex.R;

public class ColorPickerAdapter extends ArrayAdapter {

    /**
     * Stays 0 until setSelectedColor is called.
     */
    private int selectedColor;
    private Context context;

    public ColorPickerAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressWarnings({"ConstantConditions", "UnusedAssignment"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder;
        View view;
        if (convertView != null) {
            holder = null;
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.color_item, null);
            holder = new ColorViewHolder(this);
            holder.colorView = (ImageView) view.findViewById(R.id.imageViewColor);
            holder.selectView = view.findViewById(R.id.selectLayout);
            view.setTag(holder);
        }
        holder = (ColorViewHolder) view.getTag();
        // Items must be Integer, because a null item would throw when unboxed to int.
        int color = (Integer) getItem(position);

        // Hidden first because a recycled row may still show the marker from its previous color.
        holder.selectView.setVisibility(View.INVISIBLE);
        if (selectedColor == color) {
            holder.selectView.setVisibility(View.VISIBLE);
        }

        holder.colorView.setBackgroundColor(color);

        // The color is stored under a separate key so that the holder in the plain tag is not
        // overwritten.
        view.setTag(R.id.note_item, color);
        return view;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }
}
