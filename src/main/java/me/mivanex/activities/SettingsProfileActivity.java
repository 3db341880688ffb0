/*
 * Profile editing screen that shows the current Parse user's name, e-mail, avatar and background
 * and lets the user change them. A custom action bar carries back and save buttons; save pushes
 * changed fields to Parse and then closes. Image choices start from a dialog wired to
 * AvatarGalleryClickListener and ProfileBgGalleryClickListener. Their results come back in
 * onActivityResult under request code 333 for the avatar and 444 for the background, where the
 * path is stored in AppPreferences and an upload task starts. onCreate shows cached values at once
 * and refetches the user in the background.
 */
package me.mivanex.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.squareup.picasso.Picasso;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import me.mivanex.AppPreferences;
import me.mivanex.ProfileBackgroundLoader;
import me.mivanex.R;

public class SettingsProfileActivity extends ThemedActivity implements
        View.OnClickListener{
    private EditText nameEdit;
    private EditText emailEdit;

    private TextView usernameView;
    private TextView emailView;

    private ImageView profileImage;
    private ImageView profileBg;

    /**
     * Built by showImageDialog on first use and reused afterwards.
     */
    AlertDialog imageDialog;

    /**
     * Set from the picker result just before the matching upload task starts.
     */
    Uri avatarUri;
    Uri bgUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay feature must be requested before setContentView; Android refuses feature
        // requests once the content is set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setCustomView(R.layout.profile_action_bar);
        getActionBar().getCustomView().findViewById(R.id.back).setOnClickListener(this);
        getActionBar().getCustomView().findViewById(R.id.save).setOnClickListener(this);

        setContentView(R.layout.fragment_settings_profile);

        profileImage = (ImageView) findViewById(R.id.profileImage);
        profileBg = (ImageView) findViewById(R.id.profileBg);

        nameEdit = (EditText) findViewById(R.id.nameEditText);
        emailEdit = (EditText) findViewById(R.id.emailEditText);

        usernameView = (TextView) findViewById(R.id.textViewUsername);
        emailView = (TextView) findViewById(R.id.textViewEmail);



        refreshViews();

        // The background fetch result goes to ProfileRefreshCallback; until then the cached values
        // drawn by refreshViews stay on screen.
        ParseUser.getCurrentUser().fetchInBackground(new ProfileRefreshCallback(this));
    }

    /**
     * Both branches expect the result intent to carry an images_list bundle whose images_pathes
     * list has at least one entry, and only the first path is used. The path is saved to
     * preferences before the upload starts. The background branch also calls refreshViews first;
     * the avatar branch does not. A result that is not OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 333:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("images_list");
                    avatarUri = Uri.parse(bundle.getStringArrayList("images_pathes").get(0));
                    final AppPreferences prefs = AppPreferences.load(this);
                    prefs.setAvatar(bundle.getStringArrayList("images_pathes").get(0));
                    prefs.save();
                    new AvatarUploadTask(this).execute();
            }
            break;
            case 444:
                if(resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getBundleExtra("images_list");
                    bgUri = Uri.parse(bundle.getStringArrayList("images_pathes").get(0));
                    final AppPreferences prefs = AppPreferences.load(this);
                    prefs.setProfileBg(bundle.getStringArrayList("images_pathes").get(0));
                    prefs.save();
                    refreshViews();
                    new ProfileBgUploadTask(this).execute();
                }
        }
    }

    /**
     * Loads the image at 156x156, centre-cropped, cuts it to a circle and returns PNG bytes; PNG
     * keeps the transparent corners, which JPEG would not. On IOException it logs and returns
     * null, so callers must handle null.
     */
    byte[] loadAvatarBytes(Uri uri) {
        byte[] byteBuffer = null;
        try {
            Bitmap bm = cropToCircle(Picasso.with(this).load(uri).resize(156, 156).centerCrop().get());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteBuffer = stream.toByteArray();
        } catch (IOException e) {
            Crittercism.logHandledException(e);
        }
        return byteBuffer;
    }

    /**
     * Fills an oval covering the whole bitmap on a transparent ARGB_8888 canvas, then draws the
     * source with SRC_IN, so only pixels inside the oval keep the image and the rest stay
     * transparent. The oval's colour never shows, only its coverage counts. A non-square input
     * gives an ellipse rather than a circle.
     */
    public Bitmap cropToCircle(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        canvas.drawOval(rectF, paint);

        paint.setColor(0xFF0000FF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    //exit activity
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the exit animation with a slide out to the right; it has to follow
        // super.onBackPressed, which finishes the activity.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // saveProfile only starts a background save, so the screen closes without waiting for
            // it.
            case R.id.save:
                saveProfile();
                onBackPressed();
                break;
            case R.id.addPhoto:
                showImageDialog();
                break;
        }
    }

    /**
     * Fills the header labels and both edit fields from the cached Parse user, loads the avatar
     * when a pictureFile URL exists, and shows the background through ProfileBackgroundLoader.
     */
    public void refreshViews(){
        try{
            usernameView.setText(ParseUser.getCurrentUser().getString("name"));
            nameEdit.setText(ParseUser.getCurrentUser().getString("name"));
            emailEdit.setText(ParseUser.getCurrentUser().getString("emailInfo"));
            emailView.setText(ParseUser.getCurrentUser().getString("emailInfo"));
            final AppPreferences prefs = AppPreferences.load(this);
            String imgUrl = "";
            if (ParseUser.getCurrentUser().getParseFile("pictureFile") != null) {
                imgUrl = ParseUser.getCurrentUser().getParseFile("pictureFile").getUrl();
            }

            if(!TextUtils.isEmpty(imgUrl))
                    Picasso.with(this).load(imgUrl).into(profileImage);

            ProfileBackgroundLoader.showProfileBackground(this, profileBg, findViewById(R.id.tint));
        }catch (java.lang.Error e) {
            Crittercism.logHandledException(e);
        }
    }

    public void saveProfile(){
        // Saves only when the name or e-mail differs, or is not set yet. "" + getText() turns the
        // Editable into a String.
        if(!("" + nameEdit.getText()).equals(ParseUser.getCurrentUser().getString("name")) ||
                !("" + emailEdit.getText()).equals(ParseUser.getCurrentUser().getString("emailInfo"))){
            ParseUser.getCurrentUser().put("name", "" + nameEdit.getText());
            ParseUser.getCurrentUser().put("emailInfo", "" + emailEdit.getText());
            ParseUser.getCurrentUser().saveInBackground();
        }
    }

    /**
     * Builds the avatar and background chooser once and reuses it, so the listeners attached on
     * the first build stay in place for later shows.
     */
    private void showImageDialog() {
        if (imageDialog != null) {
            imageDialog.show();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogLayout = getLayoutInflater().inflate(R.layout.image_profile_dialog, null);
            builder.setView(dialogLayout);
            dialogLayout.findViewById(R.id.addAvatar).setOnClickListener(
                    new AvatarGalleryClickListener(this)
            );
            dialogLayout.findViewById(R.id.addBg).setOnClickListener(
                    new ProfileBgGalleryClickListener(this)
            );
            imageDialog = builder.create();
            imageDialog.show();
        }
    }
}
