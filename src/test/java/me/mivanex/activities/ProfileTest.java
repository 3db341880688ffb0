/*
 * Drives the profile settings screen under Robolectric against the local server. Each test signs
 * up a fresh user, fills in or picks data on the screen, then polls the server's copy of the user,
 * and for images the image views, until the change appears. The name and e-mail test saves through
 * the action bar's save button. The image test runs the add-photo dialog and answers the gallery
 * request with a file copied from app resources. It then checks both the uploaded file fields and
 * the Picasso drawable in each view.
 */
package me.mivanex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import me.mivanex.LocalServer;
import me.mivanex.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private SettingsProfileActivity profile;

    @Before
    public void signIn() throws Exception {
        // A new user, with no name or e-mail yet.
        LocalServer.signUp();
        // setup() runs create, start and resume, so the views the tests look up and click already
        // exist.
        profile = Robolectric.buildActivity(SettingsProfileActivity.class).setup().get();
    }

    @Test
    public void nameAndEmailAreSavedToTheUser() throws Exception {
        ((EditText) profile.findViewById(R.id.nameEditText)).setText("Anna");
        ((EditText) profile.findViewById(R.id.emailEditText)).setText("anna@example.com");
        // The save button lives in the action bar's custom view, not in the activity layout, so it
        // is looked up there.
        profile.getActionBar().getCustomView().findViewById(R.id.save).performClick();
        // Saving runs asynchronously, so the server is polled until the name arrives; only then is
        // the e-mail read, which the user stores under emailInfo.
        LocalServer.await(() -> {
            try {
                return "Anna".equals(LocalServer.currentUser().optString("name"));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("anna@example.com", LocalServer.currentUser().getString("emailInfo"));
    }

    /** Picks an image through the gallery picker, as the dialog's button starts it. */
    private void pick(int button, String name) throws Exception {
        profile.findViewById(R.id.addPhoto).performClick();
        // The dialog button passed in, addAvatar or addBg, decides which image the picked file
        // becomes.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ImageGalleryActivity.class.getName(), request.intent.getComponent().getClassName());
        // The picker must be asked for exactly one image; 0 is the default when the extra is
        // absent, so a missing extra also fails here.
        assertEquals(1, request.intent.getIntExtra("max_images", 0));

        // The picked file is a copy of a bundled drawable in the cache dir, so the upload reads a
        // real image file.
        File image = new File(profile.getCacheDir(), name);
        try (InputStream in = profile.getResources().openRawResource(R.drawable.note_2_2);
             FileOutputStream out = new FileOutputStream(image)) {
            out.write(in.readAllBytes());
        }
        Bundle list = new Bundle();
        list.putStringArrayList("images_pathes", new ArrayList<>(java.util.Arrays.asList(image.toURI().toString())));
        // The result has the gallery's shape: a bundle under images_list holding file URI strings
        // under images_pathes, here just one.
        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("images_list", list));
    }

    /** Whether Picasso has put a loaded image into the view. */
    private boolean shown(int view) {
        android.graphics.drawable.Drawable drawable = ((ImageView) profile.findViewById(view)).getDrawable();
        // A view with no drawable yet, or with a drawable of any other class, counts as not shown.
        return drawable != null && drawable.getClass().getSimpleName().equals("PicassoDrawable");
    }

    private static boolean uploaded(String field) {
        try {
            // True once the server's user has the field at all; a read error counts as not yet
            // uploaded.
            return LocalServer.currentUser().has(field);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void theAvatarAndTheBackgroundAreUploadedAndShown() throws Exception {
        pick(R.id.addAvatar, "avatar.png");
        // The avatar lands in two fields, pictureFile and pictureFullFile, and both must exist
        // before the URL is checked.
        LocalServer.await(() -> uploaded("pictureFile") && uploaded("pictureFullFile"));
        JSONObject user = LocalServer.currentUser();
        assertTrue(user.getJSONObject("pictureFile").getString("url").startsWith("http://localhost:1337/parse/files/"));
        LocalServer.await(() -> shown(R.id.profileImage));
        assertTrue(shown(R.id.profileImage));

        pick(R.id.addBg, "background.png");
        LocalServer.await(() -> uploaded("profileBg"));
        assertNotNull(LocalServer.currentUser().getJSONObject("profileBg").getString("url"));
        // Once a background is set, the tint overlay is made visible.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tint).getVisibility());
        LocalServer.await(() -> shown(R.id.profileBg));
        assertTrue(shown(R.id.profileBg));
    }
}
