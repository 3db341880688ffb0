/*
 * Caches the views of one category row, so getView looks them up once per inflated row instead of
 * on every bind. It also keeps a reference to its adapter.
 */
package me.mivanex.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CategoryViewHolder {

    final CategoryListAdapter adapter;
    /** Title, count */
    TextView titleView, countView;
    /** Selection highlight, bottom divider */
    View selectView, dividerView;
    /** Category color */
    ImageView iconView;

    CategoryViewHolder(CategoryListAdapter adapter) {
        this.adapter = adapter;
    }
}
