package me.mivanex.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.mivanex.Views.TextViewCustomFont;

/**
 * Cached views of a text card row; colorLine is used by the link text card only.
 */
class TextNoteHolder {
    final NoteListAdapter adapter;

    TextViewCustomFont note;
    TextView title, createdDay, createdMonth, createdYear;
    ImageView arrow, categoryIcon;
    View container, movedPart, backView, innerShadow, btnDelete, btnShare, colorLine;

    TextNoteHolder(NoteListAdapter adapter) {
        this.adapter = adapter;
    }
}
