/*
 * Robolectric test of the full-screen image viewer: three copies of a bundled drawable are saved
 * as files and passed as NoteImage items with their positions in reverse order. The viewer opens
 * at index 1, and a single tap on the shown page fades its top panel out.
 */
package me.mivanex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;

import me.mivanex.LocalServer;
import me.mivanex.Model.NoteImage;
import me.mivanex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Test
    public void theViewerOpensAtTheGivenImageAndATapTogglesItsTopPanel() throws Exception {
        // The trailing slash matters because setFile takes the directory and the file name
        // separately.
        String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/";
        ArrayList<NoteImage> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.note_3_1);
                 FileOutputStream out = new FileOutputStream(dir + "image" + i + ".jpg")) {
                out.write(in.readAllBytes());
            }
            NoteImage image = new NoteImage();
            image.setFile(dir, "image" + i + ".jpg");
            // Positions run backwards: image0 gets 2, image1 gets 1 and image2 gets 0.
            image.setPosition(2 - i);
            images.add(image);
        }
        Intent intent = new Intent().putParcelableArrayListExtra("image_path", images).putExtra("image_index", 1);
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        // The pager opens at the item the image_index extra names.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        // The page fragment is found by the tag "page:" plus the pager's id plus the page index.
        ImagePageFragment shown = (ImagePageFragment) activity.getFragmentManager().findFragmentByTag("page:" + R.id.pager + ":1");
        // The attacher exists only once the page has loaded its image, and taps go through it.
        LocalServer.await(() -> shown.photoViewAttacher != null);
        long now = SystemClock.uptimeMillis();
        shown.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down and an up at the same point, 50 ms apart, make a single tap.
        shown.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // A second of looper time lets the tap's delayed handling and the panel's fade finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalServer.await(() -> activity.topPanel.getAlpha() == 0f);
        assertEquals(0f, activity.topPanel.getAlpha(), 0f);
    }
}
