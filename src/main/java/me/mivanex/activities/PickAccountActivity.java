/*
 * Runs the sign-in screen. onCreate either sends an already signed-in Parse user on to NotesList
 * or wires up the panels. Layout listeners record each panel's height, and switchLayout uses those
 * heights to animate from currentLayout to another panel. Button taps start e-mail sign-in,
 * sign-up, password reset, or Facebook and Twitter sign-in, and each hands its result to a helper
 * object built with this activity. The package-level fields and methods are what those helpers can
 * reach. onLoginSuccess stores the account in AppPreferences, registers the sync account and saves
 * the user, passing the result to NavigateToNotesCallback.
 */
package me.mivanex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Request;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.util.Arrays;

import me.mivanex.AppPreferences;
import me.mivanex.R;
import me.mivanex.SyncAccountHelper;

/**
 * The sign-in screen: a welcome panel, then e-mail sign-in, sign-up or password reset, each panel
 * sliding open under a logo of its own; Facebook and Twitter sign in from the welcome panel. A
 * signed-in user goes straight to the notes.
 */
public class PickAccountActivity extends Activity implements View.OnClickListener {
    /**
     * Set by switchLayout when a switch starts; while it is true, further switch requests are
     * dropped, so two animations never run on the panels at once.
     */
    boolean animating;
    boolean isRegistering;
    /**
     * Open heights of the panels, captured by the layout listeners before the panels are hidden;
     * switchLayout animates a panel open to this height because a hidden panel no longer reports
     * it.
     */
    int defaultLayoutHeight;
    int signInLayoutHeight;
    int registerLayoutHeight;
    int resetPasswordLayoutHeight;
    View buttonsLayout;
    View signInLayout;
    View registerLayout;
    View resetPasswordLayout;
    View dummyLayout;
    /**
     * The panel now on screen. switchLayout animates it closed and reads its current height, so it
     * must be set before the first switch.
     */
    View currentLayout;
    /**
     * Progress overlay, made visible before each network request; showErrorDialog hides it again.
     */
    View processLayout;
    ImageView logo;
    TextView resetPasswordInfo;

    private EditText signInEmail;
    private EditText signInPassword;
    private EditText registerName;
    private EditText registerEmail;
    private EditText registerPassword;
    private EditText resetEmail;
    private GLSurfaceView textureProbe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A signed-in user skips the screen; the early return leaves every view field null, which
        // is why onResume and onPause test textureProbe before use.
        if (ParseUser.getCurrentUser() != null) {
            startActivity(new Intent(this, NotesList.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_pick_account);
        logo = (ImageView) findViewById(R.id.logo);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        signInLayout = findViewById(R.id.buttonsSignInLayout);
        registerLayout = findViewById(R.id.buttonsRegisterLayout);
        resetPasswordLayout = findViewById(R.id.resetPasswordLayout);
        dummyLayout = findViewById(R.id.dummyLayout);
        processLayout = findViewById(R.id.processLayout);
        resetPasswordInfo = (TextView) findViewById(R.id.resetPasswordInfo);
        signInEmail = (EditText) findViewById(R.id.signInEmail);
        signInPassword = (EditText) findViewById(R.id.signInPassword);
        registerName = (EditText) findViewById(R.id.registerName);
        registerEmail = (EditText) findViewById(R.id.registerEmail);
        registerPassword = (EditText) findViewById(R.id.registerPassword);
        resetEmail = (EditText) findViewById(R.id.resetEmail);
        signInPassword.setTransformationMethod(new PasswordMaskTransformation(this));
        registerPassword.setTransformationMethod(new PasswordMaskTransformation(this));

        // Measures the largest image the GPU takes, for the editor and the sync.
        textureProbe = (GLSurfaceView) findViewById(R.id.textureProbe);
        textureProbe.setRenderer(new MaxImageSizeRenderer(this));

        // Each panel is measured once and then hidden; the welcome panel then slides open.
        buttonsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LoginLayoutMeasureListener(this));
        // The sign-in, register and reset panels each get their own hiding listener, so each is
        // measured at full size on the first layout before it disappears.
        signInLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HideHeaderLayoutListener(this));
        registerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HideLayoutListener(this));
        resetPasswordLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HideFooterLayoutListener(this));

        // Every button in the list routes through onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.showSignIn, R.id.showRegister, R.id.facebook, R.id.twitter, R.id.signIn,
                R.id.forgotPassword, R.id.register, R.id.resetPassword}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null only on the early-return path of onCreate, where no view was looked up.
        if (textureProbe != null) {
            textureProbe.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (textureProbe != null) {
            textureProbe.onPause();
        }
    }

    /**
     * Closes the current panel, then opens the target with its measured height.
     */
    void switchLayout(View target) {
        // Dropping the call rather than queuing it means a back press or tap during a 300 ms
        // switch is lost.
        if (animating) {
            return;
        }
        animating = true;
        // Any target other than the three measured panels, such as buttonsLayout, opens to
        // defaultLayoutHeight.
        int height = defaultLayoutHeight;
        if (target == signInLayout) {
            height = signInLayoutHeight;
        } else if (target == registerLayout) {
            height = registerLayoutHeight;
        } else if (target == resetPasswordLayout) {
            height = resetPasswordLayoutHeight;
        }
        Animation show = new ShowLayoutAnimation(this, target, height);
        show.setDuration(300);
        show.setAnimationListener(new AnimationEndResetListener(this));
        Animation hide = new HideLayoutAnimation(this, currentLayout.getHeight());
        hide.setDuration(300);
        // The hide animation's listener is handed the target and the show animation, which is
        // built first so it can be passed along; show carries AnimationEndResetListener for when
        // it ends.
        hide.setAnimationListener(new SwitchLayoutListener(this, target, show));
        currentLayout.startAnimation(hide);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showSignIn:
                switchLayout(signInLayout);
                break;
            case R.id.showRegister:
                switchLayout(registerLayout);
                break;
            case R.id.forgotPassword:
                switchLayout(resetPasswordLayout);
                break;
            case R.id.signIn: {
                // The same e-mail string is passed to the login call and to EmailLogInCallback, so
                // the callback sees exactly what was submitted.
                String email = "" + signInEmail.getText();
                processLayout.setVisibility(View.VISIBLE);
                ParseUser.logInInBackground(email, "" + signInPassword.getText(), new EmailLogInCallback(this, email));
                break;
            }
            case R.id.register: {
                String email = "" + registerEmail.getText();
                ParseUser user = new ParseUser();
                // The e-mail is both username and e-mail, so an account signs in with its e-mail;
                // the entered name is stored under the "name" key.
                user.setUsername(email);
                user.setEmail(email);
                user.setPassword("" + registerPassword.getText());
                user.put("name", "" + registerName.getText());
                processLayout.setVisibility(View.VISIBLE);
                user.signUpInBackground(new EmailSignUpCallback(this, user, email));
                break;
            }
            case R.id.resetPassword:
                // The old reset message is cleared before the new request; unlike the other
                // actions, no progress overlay is shown.
                resetPasswordInfo.setText("");
                ParseUser.requestPasswordResetInBackground("" + resetEmail.getText(), new PasswordResetCallback(this));
                break;
            case R.id.facebook:
                processLayout.setVisibility(View.VISIBLE);
                // Only the "email" permission is requested from Facebook.
                ParseFacebookUtils.logIn(Arrays.asList("email"), this, new FacebookLogInCallback(this));
                break;
            case R.id.twitter:
                processLayout.setVisibility(View.VISIBLE);
                ParseTwitterUtils.logIn(this, new TwitterLogInCallback(this));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // From any inner panel, Back returns to the welcome panel; only from the welcome panel, or
        // before a panel is set, does it leave the activity.
        if (currentLayout != null && currentLayout != buttonsLayout) {
            switchLayout(buttonsLayout);
        } else {
            super.onBackPressed();
        }
    }

    void fetchFacebookProfile() {
        Request.newMeRequest(ParseFacebookUtils.getSession(), new FacebookUserCallback(this)).executeAsync();
    }

    void fetchFacebookPicture() {
        // With redirect=false the Graph API answers with JSON that describes the large picture
        // instead of redirecting to the image itself.
        Request.newGraphPathRequest(ParseFacebookUtils.getSession(), "me/picture?redirect=false&type=large",
                new FacebookRequestCallback(this)).executeAsync();
    }

    void fetchTwitterProfile(ParseUser user) {
        new TwitterUserTask(this).execute(new String[]{ParseTwitterUtils.getTwitter().getUserId()});
    }

    void showErrorDialog(String message) {
        // TextUtils.isEmpty is true for both null and "", so a missing message falls back to the
        // generic error string.
        processLayout.setVisibility(View.GONE);
        new AlertDialog.Builder(this)
                .setMessage(TextUtils.isEmpty(message) ? getString(R.string.error) : message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The user is signed in: the account is kept for the sync, the name and e-mail go on the
     * user for the settings, and the notes open once the user is saved.
     */
    void onLoginSuccess(String provider) {
        AppPreferences prefs = AppPreferences.load(getApplicationContext());
        ParseUser user = ParseUser.getCurrentUser();
        // The stored e-mail wins when present; otherwise the Parse username is used, which for
        // e-mail sign-up is the e-mail.
        prefs.setSelectedAccount(TextUtils.isEmpty(prefs.getUserEmail()) ? user.getUsername() : prefs.getUserEmail());
        prefs.setNewUser(isRegistering);
        prefs.save();
        // name and emailInfo are filled only when the user lacks them, so values already on the
        // server are not overwritten at each sign-in.
        if (user.getString("name") == null) {
            user.put("name", "" + prefs.getUserName());
        }
        if (user.getString("emailInfo") == null) {
            user.put("emailInfo", "" + prefs.getUserEmail());
        }
        // Registered before the save, so the sync account exists even while the save is still
        // running.
        SyncAccountHelper.addSyncAccount(getApplicationContext(), true);
        processLayout.setVisibility(View.VISIBLE);
        // The overlay stays up during the save; NavigateToNotesCallback receives the save's
        // result.
        user.saveInBackground(new NavigateToNotesCallback(this));
    }
}
