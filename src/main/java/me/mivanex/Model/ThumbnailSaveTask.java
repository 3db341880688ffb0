/*
 * Writes bundled drawable images to disk in the background. The task takes an ArrayList of
 * ImageInfo as its first execute argument. For each entry whose file under directory is missing or
 * empty, it saves the decoded resource as a JPEG. It then saves a centre-cropped width-by-height
 * JPEG thumbnail named "thumb_" plus the file name. Paths are built by plain concatenation, so
 * directory needs a trailing separator. Resources are read through SampleData.context, which must
 * be set before execute. An IOException or Error on one image is logged, and the loop moves on to
 * the next image.
 */
package me.mivanex.Model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.crittercism.app.Crittercism;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

final class ThumbnailSaveTask extends AsyncTask {
    final int width;
    final int height;
    final String directory;

    /**
     * w and h are the thumbnail's target size in pixels.
     */
    ThumbnailSaveTask(String dir, int w, int h) {
        this.directory = dir;
        this.width = w;
        this.height = h;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveImages((ArrayList<ImageInfo>) params[0]);
    }

    protected Void saveImages(ArrayList<ImageInfo>... images) {
        images[0].size();
        for (ImageInfo imageInfo : images[0]) {
            try {
                File imageFile = new File(this.directory + imageInfo.fileName);

                // Only the main file is checked. A zero-length file from an earlier attempt is
                // rewritten, while an existing main file with no thumbnail is skipped.
                if (!imageFile.exists() || imageFile.length() <= 0) {
                    FileOutputStream fos = new FileOutputStream(this.directory + imageInfo.fileName);
                    Bitmap originalImage = BitmapFactory.decodeResource(SampleData.context.getResources(), imageInfo.resourceId);

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Always re-encodes as JPEG at quality 100, whatever the source format.
                    originalImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                    fos.write(bos.toByteArray());
                    fos.flush();
                    fos.close();

                    fos = new FileOutputStream(this.directory + "thumb_" + imageInfo.fileName);

                    // Picasso's get() blocks, which is fine on this background thread.
                    // skipMemoryCache keeps these bitmaps out of Picasso's cache. centerCrop fills
                    // exactly width by height and trims the excess.
                    Bitmap thumb = Picasso.with(SampleData.context)
                            .load(imageInfo.resourceId).skipMemoryCache()
                            .resize(this.width, this.height).centerCrop().get();

                    thumb.getWidth();
                    ByteArrayOutputStream thumbOS = new ByteArrayOutputStream();
                    thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOS);
                    fos.write(thumbOS.toByteArray());
                    fos.flush();
                    fos.close();
                    // Both bitmaps are recycled once written to release their pixel memory.
                    thumb.recycle();
                    originalImage.recycle();
                }
            } catch (IOException ioe) {
                // The exception is reported as handled, so the remaining images are still
                // processed.
                Crittercism.logHandledException(ioe);
            } catch (Error ae) {
                Crittercism.logHandledException(ae);
            }
        }
        return null;
    }
}
