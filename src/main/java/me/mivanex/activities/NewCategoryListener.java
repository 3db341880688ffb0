/*
 * Opens the category edit screen for a new category, passing the editor's userId as "account_name"
 * and is_new set to true. It uses startActivity, so no result comes back.
 */
package me.mivanex.activities;

import android.content.Intent;
import android.view.View;

class NewCategoryListener implements View.OnClickListener {

    final NoteEditor editor;

    NewCategoryListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(editor.getApplicationContext(), CategoryEditActivity.class);
        intent.putExtra("account_name", editor.userId);
        intent.putExtra("is_new", true);
        editor.startActivity(intent);
    }
}
