package me.mivanex.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.mivanex.Views.TextViewCustomFont;

/**
 * Cached views of an image card row (a note that is only images).
 */
class ImageNoteHolder {
    final NoteListAdapter adapter;

    ImageView imageView;
    TextView createdDay, createdMonth, createdYear;
    View categoryView, movedPart, backView, innerShadow, btnDelete, btnShare;
    TextViewCustomFont photoCount;

    ImageNoteHolder(NoteListAdapter adapter) {
        this.adapter = adapter;
    }
}
