/*
 * Adapter that turns ListItem objects into icon-and-text rows for ListDialogBuilder's list. A row
 * is inflated once, with its text and icon views cached in a ViewHolder kept as the row's tag.
 * Each later reuse of that row only rebinds the label and icon from the item at the requested
 * position.
 */
package me.mivanex.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.mivanex.R;

class ListItemAdapter extends ArrayAdapter {

    final ListDialogBuilder builder;

    private Context context;

    public ListItemAdapter(ListDialogBuilder _builder, Context context, ArrayList objects) {
        super(context, 0);

        this.builder = _builder;
        this.context = context;

        // Every element must be a ListItem, since getView casts each item to that type.
        this.addAll(objects);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_simple_icon_text, null);

            ViewHolder modelHolder = new ViewHolder(this);
            modelHolder.text = (TextView) convertView.findViewById(R.id.text);
            modelHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(modelHolder);

        }

        ListItem modelListItem = (ListItem) this.getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.text.setText(modelListItem.label);
        holder.icon.setImageDrawable(modelListItem.icon);

        return convertView;
    }

}
