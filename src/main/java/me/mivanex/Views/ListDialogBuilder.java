/*
 * Builds an AlertDialog whose body is an inflated layout with its own title text and list, in
 * place of the platform's title and item list. The setters only store the title and items, and
 * create() then binds the adapter, click listener and title text to those views before building
 * the dialog. Setters must therefore run before create() to take effect.
 */
package me.mivanex.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import me.mivanex.R;

public class ListDialogBuilder extends AlertDialog.Builder {
    private ListView listView;
    private Context context;
    private TextView titleView;
    private String title;
    private int titleResId = 0;
    private ListItemAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    public ListDialogBuilder(Context context) {
        super(context);

        this.context = context;

        // The context is cast to Activity to reach its inflater, so any non-Activity context
        // throws ClassCastException here.
        View view = ( (Activity) context ).getLayoutInflater().inflate(R.layout.share_dialog, null);
        this.listView = (ListView) view.findViewById(R.id.list);
        this.titleView = (TextView) view.findViewById(R.id.title);

        this.setView(view);
    }

    @Override
    public AlertDialog create() {
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(itemClickListener);

        // Once setTitle(int) has stored a non-zero resource id, that string replaces any text
        // title, whichever setter ran last.
        if (titleResId != 0)
            title = context.getResources().getString(titleResId);

        titleView.setText(title);

        return super.create();
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        this.title = title + "";

        return this;
    }

    @Override
    public AlertDialog.Builder setTitle(int titleResId) {
        this.titleResId = titleResId;

        return this;
    }

    public AlertDialog.Builder setItems(ArrayList items, AdapterView.OnItemClickListener itemClickListener) {
        this.adapter = new ListItemAdapter(this, this.getContext(), items);
        this.itemClickListener = itemClickListener;

        return this;
    }

}
