package me.mivanex.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.mivanex.Views.TextViewCustomFont;

/**
 * Cached views of a card row with text and an image; imageCategory is used by the link card only.
 */
class NoteHolder {
    final NoteListAdapter adapter;

    TextViewCustomFont note;
    TextView title, createdDay, createdMonth, createdYear;
    ImageView imageView;
    View container, imageCategory, movedPart, backView, innerShadow, btnDelete, btnShare;

    NoteHolder(NoteListAdapter adapter) {
        this.adapter = adapter;
    }
}
