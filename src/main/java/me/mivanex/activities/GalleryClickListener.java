/*
 * Closes the image dialog and resets the thumbnail group's state to 0. It then opens the image
 * gallery screen with request code 1, passing how many images the editor holds under
 * "images_count".
 */
package me.mivanex.activities;

import android.content.Intent;
import android.view.View;

class GalleryClickListener implements View.OnClickListener {

    final NoteEditor editor;

    GalleryClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.imageDialog.dismiss();
        editor.thumbGroup.setState(0);
        Intent intent = new Intent(editor.getApplicationContext(), ImageGalleryActivity.class);
        intent.putExtra("images_count", editor.images.size());
        editor.startActivityForResult(intent, 1);
    }
}
