/*
 * Handles a tap on the camera option. It asks the system for an app that can take a picture,
 * points that app's output at a new file made by the editor, and starts it with request code 2. It
 * then closes the image dialog, whether or not a camera app was found or file creation failed with
 * an IOException.
 */
package me.mivanex.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.crittercism.app.Crittercism;

import java.io.IOException;

class CameraClickListener implements View.OnClickListener {

    final NoteEditor editor;

    CameraClickListener(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        try {
            if (takePictureIntent.resolveActivity(editor.getPackageManager()) != null) {
                // Create the File where the photo should go
                editor.imageUri = Uri.fromFile(editor.createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, editor.imageUri);
                editor.startActivityForResult(takePictureIntent, 2);
            }
        } catch (IOException e) {
            Crittercism.logHandledException(e);
        }
        editor.imageDialog.dismiss();
    }
}
