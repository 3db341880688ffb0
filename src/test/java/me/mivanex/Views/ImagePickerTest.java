/*
 * Robolectric tests of the image gallery screen in its two modes. One mode lists device images
 * through MediaStoreProvider, which is registered under the media store authority. The other lists
 * the images of a web page served by a local HTTP server. Each test opens ImageGalleryActivity
 * with extras, polls the fragment's fields through LocalServer.await until its loader or fetch has
 * delivered, taps grid cells, presses the add button and reads the chosen paths back from the
 * result intent. MediaStoreProvider.paths is static state that a test sets before it registers the
 * provider; NoteEditorTest registers the same class.
 */
package me.mivanex.Views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.mivanex.LocalServer;
import me.mivanex.R;
import me.mivanex.activities.ImageGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** The device's images, as the media store would list them and scan new ones. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so every provider instance answers from whatever the running test last assigned;
         * left empty, a query returns a cursor with no rows.
         */
        static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column exists and it holds one row per path; the projection, selection
            // and sort order asked for are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // Whatever method or argument is passed, the answer is the same bundle with one fixed
            // content URI under "uri".
            android.os.Bundle scanned = new android.os.Bundle();
            scanned.putParcelable("uri", Uri.parse("content://media/external/images/media/1"));
            return scanned;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Activity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its fragment and views
        // exist on return.
        return Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
    }

    /** Clicks the image of the cell at position as the grid would show it (the adapter ids it by position). */
    private static void tap(GridView grid, int position) {
        ((android.view.ViewGroup) grid.getAdapter().getView(position, null, grid)).getChildAt(0).performClick();
    }

    private static ArrayList<String> chosen(Activity activity) {
        // The picked paths come back as a string list under "images_pathes", inside a bundle under
        // "images_list".
        Intent result = shadowOf(activity).getResultIntent();
        return result.getBundleExtra("images_list").getStringArrayList("images_pathes");
    }

    @Test
    public void theGalleryReturnsTheChosenDeviceImagesUpToTheLimit() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        MediaStoreProvider.paths = new String[]{dir + "/a.jpg", dir + "/b.jpg", dir + "/c.jpg"};
        for (String path : MediaStoreProvider.paths) {
            // Each path gets a copy of a bundled drawable, so each listed entry points at a real
            // file.
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.note_2_1);
                 OutputStream out = new FileOutputStream(path)) {
                out.write(in.readAllBytes());
            }
        }
        // With this registration, the gallery's media store queries reach MediaStoreProvider and
        // list the three files.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get());

        // A max_images of 2 is the cap that the three later taps run into.
        Activity activity = open(new Intent().putExtra("images_count", 0).putExtra("max_images", 2));
        ImageGalleryFragment fragment = (ImageGalleryFragment) ((ImageGalleryActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.container);
        // A totalCount of 3 means the loader has read all three rows.
        LocalServer.await(() -> fragment.totalCount == 3);
        GridView grid = (GridView) activity.findViewById(R.id.imageGrid);
        tap(grid, 0);
        // A new list from the media store starts the selection again.
        ThumbTag[] listed = fragment.images;
        // The await below compares array references, so it passes once the fragment stores a new
        // array, even one holding the same three paths.
        fragment.getLoaderManager().restartLoader(0, null, fragment);
        LocalServer.await(() -> fragment.images != listed);
        // The tap made before the reload no longer counts.
        assertEquals(0, fragment.selectedCount);
        tap(grid, 0);
        tap(grid, 2);
        // Cells 0 and 2 fill the cap of 2, so this third tap leaves the count at 2 and b.jpg
        // unchosen.
        tap(grid, 1);
        assertEquals(2, fragment.selectedCount);
        // The apply block shows the selection count as its text.
        assertEquals("2", ((android.widget.TextView) activity.findViewById(R.id.btnApplyBlock)).getText().toString());

        activity.findViewById(R.id.buttonAddImages).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result holds a.jpg and c.jpg as file URIs, not as plain paths.
        assertEquals(Arrays.asList(new File(dir, "a.jpg").toURI().toString(), new File(dir, "c.jpg").toURI().toString()),
                chosen(activity));
    }

    @Test
    public void theImagesOfAWebPageAreListedAndTheChosenOnesReturned() throws Exception {
        // Port 0 lets the system pick a free port, and the base URL is built from the port
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Three img tags, each an absolute URL photo1.jpg to photo3.jpg on the same server, set
        // inside long paragraphs of text.
        StringBuilder page = new StringBuilder("<html><head><title>Trip</title></head><body><h1>Our trip</h1>");
        for (int i = 1; i <= 3; i++) {
            page.append("<p>Day ").append(i).append(" of the trip took us along the coast, past old villages and ")
                    .append("<img src=\"").append(base).append("photo").append(i).append(".jpg\" width=\"400\" height=\"300\">")
                    .append("quiet beaches, where we walked for hours and talked about everything we saw.</p>");
        }
        page.append("</body></html>");
        byte[] html = page.toString().getBytes(StandardCharsets.UTF_8);
        // One handler answers every path, the photo URLs included, with the same HTML page.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The length is known in advance, so the response is sent with a fixed length.
            exchange.sendResponseHeaders(200, html.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(html);
            }
        });
        server.start();
        try {
            // images_urls carries the page's address; shared_title matches the page's title
            // element.
            Intent gallery = new Intent().putExtra("images_count", 0).putExtra("max_images", 9)
                    .putExtra("images_urls", base + "article.html").putExtra("shared_title", "Trip");
            Activity activity = open(gallery);
            ImageLinkFragment fragment = (ImageLinkFragment) ((ImageGalleryActivity) activity)
                    .getSupportFragmentManager().findFragmentById(R.id.container);
            LocalServer.await(() -> fragment.imageCount > 0);
            // One listed item per img tag.
            assertEquals(3, fragment.imageCount);

            GridView grid = (GridView) activity.findViewById(R.id.imageGrid);
            tap(grid, 1);
            activity.findViewById(R.id.buttonAddImages).performClick();
            // Only the tapped second item is returned, and its path is one of the page's photo
            // URLs.
            assertEquals(Arrays.asList(fragment.items[1].path), chosen(activity));
            assertEquals(true, fragment.items[1].path.startsWith(base + "photo"));

            // Left before the page is read, the screen is not touched when the images arrive.
            List<Runnable> fetch = new ArrayList<>();
            // AsyncTask work is collected into the list instead of being run, so the second
            // screen's page fetch stays pending.
            ShadowPausedAsyncTask.overrideExecutor(fetch::add);
            ActivityController<ImageGalleryActivity> left = Robolectric.buildActivity(ImageGalleryActivity.class, gallery).setup();
            // The pool is restored at once so that later tasks run normally.
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            left.pause().stop().destroy();
            // The queued fetch runs only after the screen is destroyed, and idling the main looper
            // delivers anything it posted; the test passes as long as none of this throws.
            fetch.forEach(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Stopping with no delay frees the port even when an assertion has failed.
            server.stop(0);
        }
    }
}
