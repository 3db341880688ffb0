/*
 * Caches one list row's text and icon views so reused rows skip the view lookups.
 */
package me.mivanex.Views;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public TextView text;
    public ImageView icon;

    final ListItemAdapter owner;

    ViewHolder(ListItemAdapter li)
    {
        owner = li;
    }
}
