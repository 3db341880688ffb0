/*
 * Background task that copies one picked image into the given directory as a full-size JPEG plus a
 * centre-cropped thumbnail, then records it with the editor. doInBackground loads the image
 * through Picasso, downscales it by a power of two if needed, writes both files and calls
 * insertImage; any exception or error is logged and swallowed. onPostExecute runs on the UI
 * thread, lowers the editor's shared pendingImages counter and restarts loaders 100 and 101 with
 * the editor as callback.
 */
package me.mivanex.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.crittercism.app.Crittercism;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

class NoteEditorImageSaveTask extends AsyncTask<Void, Void, Void> {
    final NoteEditor editor;
    final String dirPath;
    final String fileName;
    final Uri imageUri;
    final int maxSize;
    final int thumbWidth;
    final int thumbHeight;

    NoteEditorImageSaveTask(NoteEditor editor, String dirPath,
                            String fileName, Uri imageUri, int maxSize, int thumbWidth,
                            int thumbHeight) {
        this.editor = editor;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.imageUri = imageUri;
        this.maxSize = maxSize;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            OutputStream fOut = new FileOutputStream(dirPath + fileName);
            Bitmap bitmap = Picasso.with(editor)
                    .load("" + imageUri).skipMemoryCache().get();

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int cut = 1;

            // halve the size until both sides fit into maxSize
            if (width > maxSize || height > maxSize) {
                // Example: a 3000x2000 image with maxSize 1024 tries cut 2, giving 1500, which is
                // still too wide, then cut 4, giving 750x500. Each side is divided by the smallest
                // power of two that makes both fit.
                while (width / cut > maxSize || height / cut > maxSize) {
                    cut *= 2;
                }
                width = width / cut;
                height = height / cut;
                bitmap.recycle();
                bitmap = Picasso.with(editor)
                        .load("" + imageUri).skipMemoryCache().resize(width, height)
                        .get();
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 keeps the main copy at full JPEG quality; the byte count of this array
            // is what insertImage receives.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bytes = stream.toByteArray();

            fOut.write(bytes);
            fOut.flush();
            fOut.close();

            // The thumbnail goes in the same directory under the name with a thumb_ prefix,
            // cropped to fill thumbWidth x thumbHeight and compressed at quality 70.
            OutputStream thumbFOut = new FileOutputStream(dirPath + "thumb_"
                    + fileName);
            Bitmap thumb = Picasso.with(editor)
                    .load(imageUri).skipMemoryCache().resize(thumbWidth, thumbHeight).centerCrop()
                    .get();
            int thumbSize = thumb.getWidth();
            stream = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            thumbFOut.write(stream.toByteArray());
            thumbFOut.flush();
            thumbFOut.close();

            thumb.recycle();
            bitmap.recycle();
            editor.insertImage(fileName, bytes.length);
        } catch (Exception e) {
            Crittercism.logHandledException(e);
        } catch (java.lang.Error e) {
            Crittercism.logHandledException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // This also runs when saving failed, so the counter and the progress indicator still go
        // down; the indicator stays visible while other images are pending.
        editor.pendingImages--;
        editor.setProgressVisible(editor.pendingImages > 0);
        editor.getLoaderManager().restartLoader(100, null, editor);
        editor.getLoaderManager().restartLoader(101, null, editor);
        super.onPostExecute(result);
    }
}
