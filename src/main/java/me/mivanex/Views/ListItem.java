/*
 * Plain holder pairing a text label with an icon drawable for one row.
 */
package me.mivanex.Views;

import android.graphics.drawable.Drawable;

public class  ListItem {
    Drawable icon;
    String label;

    public ListItem(String label, Drawable icon) {
        this.label = label;
        this.icon = icon;
    }
}
