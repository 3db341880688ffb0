/*
 * Holds one swatch row's color view and selection marker, so they are found only once per inflated
 * row.
 */
package me.mivanex.adapters;

import android.view.View;
import android.widget.ImageView;

class ColorViewHolder {

    final ColorPickerAdapter adapter;
    /** Color block, Selected background */
    ImageView colorView;
    View selectView;

    ColorViewHolder(ColorPickerAdapter adapter) {
        this.adapter = adapter;
    }
}
