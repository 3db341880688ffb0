package me.mivanex.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import me.mivanex.R;

class DayAdapter extends ArrayAdapter
{
    final RepeatDialog owner;

    private Context context;
    private CheckableItem[] items = new CheckableItem[8];


    /**
     * Routed through addItem, so the items array stays in step with the adapter's list.
     */
    @Override
    public void add(Object object) {
        // Append items
        addItem((CheckableItem) object);
    }


    public DayAdapter (RepeatDialog rd, Context context)
    {
        // Call super constructor
        super(context, 0);
        owner = rd;
        this.context = context;
    }


    public void addItem(CheckableItem ci)
    {
        super.add(ci);
        // The slot index is the count after this add.
        items[this.getCount()] = ci;
    }


    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflate view if it is not a recycled one
        if (convertView == null) {
            // Only new rows are inflated. The CheckedTextView is cached in the tag, so recycled
            // rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.day_item, null);
            CheckedTextView cv = (CheckedTextView) convertView.findViewById(R.id.checkBox);
            convertView.setTag(cv);
        }


        // Get view tag and item from dataset to populate views
        CheckedTextView check_box = (CheckedTextView) convertView.getTag();
        CheckableItem ci = (CheckableItem) getItem(position);

        // Set data
        check_box.setText(ci.label);
        // The tick is set again on every bind, so a recycled row never keeps the previous item's
        // state.
        check_box.setChecked(ci.checked);


        // Return a view
        return convertView;
    }

}
