/*
 * Settings screen that mirrors AppPreferences flags into switches, lets the user pick notification
 * start and end times, manage a PIN, log out and open external links. The sync, dark theme and
 * night switches show the inverse of their stored flag, so a checked switch means the flag is off.
 * Switch changes go through onCheckedChanged, which gates paid options behind checkPurchased,
 * saves, reapplies sync settings and calls refreshProfile. refreshProfile is the shared redraw
 * step, reached from onResume, back presses, time picks and switch changes. It restarts the
 * activity when isInReminderWindow has changed since the last value kept in nightModeEnabled.
 */
package me.mivanex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.squareup.picasso.Picasso;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.parse.ParseUser;

import java.util.Calendar;

import me.mivanex.AppPreferences;
import me.mivanex.MySwitch;
import me.mivanex.ProfileBackgroundLoader;
import me.mivanex.R;
import me.mivanex.SyncAccountHelper;
import me.mivanex.Views.PinCallback;
import me.mivanex.Views.PinFragment;

public class SettingsActivity extends ThemedActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadialTimePickerDialog.OnTimeSetListener, PinCallback{

    private MySwitch syncSwitch;
    private MySwitch darkThemeSwitch;
    private MySwitch nightSwitch;
    MySwitch passwordSwitch;

    private ImageView profileImage;
    private ImageView profileBg;

    private TextView usernameText;
    private TextView emailText;
    private TextView startTimeText;
    private TextView endTimeText;

    private View nightModeAdditionalLayout;

    /**
     * Holds the last seen value of isInReminderWindow; refreshProfile restarts the activity
     * whenever the stored value differs from it.
     */
    private boolean nightModeEnabled;

    private CompoundButton.OnCheckedChangeListener passwordSwitchListener;

    /**
     * The PIN listener is created once per activity, given this activity, and attached to
     * passwordSwitch in onCreate.
     */
    public SettingsActivity(){
        passwordSwitchListener = new PinSwitchListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        syncSwitch = (MySwitch) findViewById(R.id.switchSync);
        darkThemeSwitch = (MySwitch) findViewById(R.id.darkThemeSwitch);
        nightSwitch = (MySwitch) findViewById(R.id.nightSwitch);
        passwordSwitch = (MySwitch) findViewById(R.id.passwordSwitch);

        profileImage = (ImageView) findViewById(R.id.profileImage);
        profileBg = (ImageView) findViewById(R.id.profileBg);

        nightModeAdditionalLayout = findViewById(R.id.NightModeAdditionalLayout);

        usernameText = (TextView) findViewById(R.id.textViewUsername);
        emailText = (TextView) findViewById(R.id.textViewEmail);
        startTimeText = (TextView) findViewById(R.id.startTime);
        endTimeText = (TextView) findViewById(R.id.endTime);

        AppPreferences prefs = AppPreferences.load(this);

        // The saved states are set before the listeners are attached, so restoring them runs
        // neither onCheckedChanged nor the PIN listener.
        darkThemeSwitch.setChecked(!prefs.isAlarmEnabled());
        syncSwitch.setChecked(!prefs.isSyncEnabled());
        nightSwitch.setChecked(!prefs.isReminderEnabled());
        syncSwitch.setOnCheckedChangeListener(this);
        darkThemeSwitch.setOnCheckedChangeListener(this);
        nightSwitch.setOnCheckedChangeListener(this);
        passwordSwitch.setChecked(!prefs.hasToken());
        passwordSwitch.setOnCheckedChangeListener(passwordSwitchListener);
        // This snapshot lets refreshProfile detect a later change of the reminder window.
        nightModeEnabled = prefs.isInReminderWindow();

        // When no time is stored, the time labels keep the text from the layout.
        if(!TextUtils.isEmpty(prefs.getNotificationStart()))
            startTimeText.setText(prefs.getNotificationStart());

        if(!TextUtils.isEmpty(prefs.getNotificationEnd()))
            endTimeText.setText(prefs.getNotificationEnd());
    }

    /**
     * The refresh runs after the default back handling, so popping the PIN fragment off the back
     * stack also redraws the switches and the profile.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        refreshProfile();
    }

    /**
     * Routes every clickable row. The layout rows toggle their switch, which then reaches
     * onCheckedChanged; the dark theme, night mode and password rows first require checkPurchased.
     */
    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        switch (v.getId()) {
        case R.id.home:
            finish();
            break;
        case R.id.btnBack:
            onBackPressed();
            break;
        case R.id.editProfile:
            startActivity(new Intent(this, SettingsProfileActivity.class));
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.no_anim);
            break;
        case R.id.switchLayout:
            syncSwitch.setChecked(!syncSwitch.isChecked());
            break;
        case R.id.darkThemeLayout:
            if (checkPurchased())
                darkThemeSwitch.setChecked(!darkThemeSwitch.isChecked());
            break;
        case R.id.nightModeLayout:
            if (checkPurchased())
                nightSwitch.setChecked(!nightSwitch.isChecked());
            break;
        case R.id.nightModeStartTime:
            String startTime = AppPreferences.load(SettingsActivity.this).getNotificationStart();
            // Stored times are "HH:mm" as written by onTimeSet. The hour is chars 0-1 and the minute
            // chars 3-4, so "07:30" gives 7 and 30. A shorter string throws here.
            int startHour = Integer.parseInt(startTime.substring(0, 2));
            int startMin = Integer.parseInt(startTime.substring(3, 5));
            RadialTimePickerDialog rtpd = RadialTimePickerDialog.newInstance(SettingsActivity.this,
                    startHour, startMin, true);
            rtpd.setThemeDark(AppPreferences.load(this).isInReminderWindow());
            // The tag is how onTimeSet learns which field the picked time belongs to; it must stay
            // "start_time".
            rtpd.show(getSupportFragmentManager(), "start_time");
            break;
        // Unlike the start picker, this dialog keeps the picker's default theme.
        case R.id.nightModeEndTime:
            String endTime = AppPreferences.load(SettingsActivity.this).getNotificationEnd();
            int endHour = Integer.parseInt(endTime.substring(0, 2));
            int endMin = Integer.parseInt(endTime.substring(3, 5));
            RadialTimePickerDialog timepd = RadialTimePickerDialog.newInstance(SettingsActivity.this,
                    endHour, endMin, true);
            // "start_end" is the tag onTimeSet maps to the end time.
            timepd.show(getSupportFragmentManager(), "start_end");
            break;
        case R.id.passwordLayout:
            if(checkPurchased())
                passwordSwitch.setChecked(!passwordSwitch.isChecked());
            break;
        // The selected account is read and its sync account removed before clearAll runs; only
        // then does the Parse session end and the screen close.
        case R.id.logoutLayout:
            SyncAccountHelper.removeSyncAccount(getApplicationContext(), AppPreferences.load(SettingsActivity.this).getSelectedAccount());
            ParseUser.logOut();

            AppPreferences.load(SettingsActivity.this).clearAll();

            finish();
            break;
            case R.id.followOnTwitter:
                Intent followOnTwitterIntent = null;

                // The app URI is tried first; if building that intent throws, the web URL is used
                // instead.
                try{
                    followOnTwitterIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("twitter://user?screen_name=example_notes"));
                } catch (Exception e){
                    followOnTwitterIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/#!/example_notes"));
                }
                // If no app resolves the first intent, a toast names Twitter and a plain browser
                // intent for the profile page is tried, which shows its own toast if nothing
                // resolves either.
                if(!launchIntentOrToast(followOnTwitterIntent,"Twitter")){
                    followOnTwitterIntent = new Intent(Intent.ACTION_VIEW);
                    followOnTwitterIntent.setData(Uri.parse("https://twitter.com/example_notes"));
                    launchIntentOrToast(followOnTwitterIntent,"Web Browser");
                }
                break;
            case R.id.enterPromoCode:
                startActivity(new Intent(this, PromoCodeActivity.class));
                break;
        }
    }

    /**
     * Starts the intent only when some activity resolves it. Otherwise it shows a toast built from
     * resolverName and returns false, so the caller can try a fallback.
     */
    public boolean launchIntentOrToast(Intent intent, String resolverName){
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            return true;
        } else {
            Toast.makeText(SettingsActivity.this, resolverName + " app does not exist!", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Gate for paid options: returns true when isPushEnabled is set; otherwise it opens
     * PurchaseInfoActivity and returns false so the caller skips the change.
     */
    final boolean checkPurchased() {
        final AppPreferences prefs = AppPreferences.load(this);
        if (prefs.isPushEnabled())
            return true;
        startActivity(new Intent(this, PurchaseInfoActivity.class));
        return false;
    }

    /**
     * Formats the picked time as two-digit HH:mm, so 7 and 5 become 07:05, the form the click
     * handler later parses back. The dialog tag decides whether the start or the end label and
     * preference are updated; with any other tag, no time is changed but save and refresh still
     * run.
     */
    @Override
    public void onTimeSet(RadialTimePickerDialog rtpd, int hour, int minute) {
        final AppPreferences prefs = AppPreferences.load(this);
        String hourString = "" + hour;
        String minuteString = "" + minute;
        if (hour < 10)
            hourString = "0" + hour;
        if (minute < 10)
            minuteString = "0" + minute;
        if (hour == 0)
            hourString = "00";
        if (minute == 0)
            minuteString = "00";
        if ("start_time".equals(rtpd.getTag())) {
            startTimeText.setText(hourString + ":" + minuteString);
            prefs.setNotificationStart(hourString + ":" + minuteString);
        }
        if ("start_end".equals(rtpd.getTag())) {

            endTimeText.setText(hourString + ":" + minuteString);
            prefs.setNotificationEnd(hourString + ":" + minuteString);
        }
        prefs.save();
        refreshProfile();
    }

    /**
     * Redraws the screen from stored preferences and the current Parse user. The extra night mode
     * rows show only when isReminderEnabled is true; then name, e-mail and avatar are filled and
     * the background is loaded. An exception or error while reading the user is logged so the rest
     * still runs.
     */
    public void refreshProfile() {
        final AppPreferences prefs = AppPreferences.load(this);

        if(!prefs.isReminderEnabled())
            nightModeAdditionalLayout.setVisibility(View.GONE);
        else
            nightModeAdditionalLayout.setVisibility(View.VISIBLE);

        try {
            usernameText.setText(ParseUser.getCurrentUser().getString("name"));
            emailText.setText(ParseUser.getCurrentUser().getString("emailInfo"));
            String imgUrl = "";
            // The avatar loads only when the user has a pictureFile with a non-empty URL;
            // otherwise the image already in the view stays.
            if (ParseUser.getCurrentUser().getParseFile("pictureFile") != null) {
                imgUrl = ParseUser.getCurrentUser().getParseFile("pictureFile").getUrl();
            }
            if(!TextUtils.isEmpty(imgUrl))
                Picasso.with(this).load(imgUrl).into(profileImage);
        }catch (java.lang.Error e) {
            Crittercism.logHandledException(e);
        }catch (Exception e){
            Crittercism.logHandledException(e);
        }
        ProfileBackgroundLoader.showProfileBackground(this, profileBg, findViewById(R.id.tint));
        // restart the activity when the theme setting changed
        if(nightModeEnabled != prefs.isInReminderWindow()) {
            startActivity(new Intent(SettingsActivity.this, getClass()));
            SettingsActivity.this.finish();
            overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
        // Brings passwordSwitch back in line with whether a token is stored.
        passwordSwitch.setChecked(!prefs.hasToken());
        // This is updated after the restart check so the next call compares against the current
        // value.
        nightModeEnabled = prefs.isInReminderWindow();
    }

    /**
     * Hides the promo code row once isPushEnabled is set. It then refreshes before
     * ThemedActivity.onResume, which may itself restart the activity.
     */
    @Override
    public void onResume() {
        if(AppPreferences.load(SettingsActivity.this).isPushEnabled())
            findViewById(R.id.enterPromoCode).setVisibility(View.GONE);
        refreshProfile();
        super.onResume();
    }

    /**
     * Shared handler for the sync, dark theme and night switches; it reads all three switches
     * rather than only buttonView, and always stores the sync flag. The other two flags are stored
     * directly when both switches are checked, meaning both flags are off. Otherwise turning
     * either feature on needs checkPurchased; without it, the unchecked switches are set back to
     * checked and only the sync flag is saved.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        final AppPreferences prefs = AppPreferences.load(this);
        prefs.setSyncEnabled(!syncSwitch.isChecked());
        if(nightSwitch.isChecked() && darkThemeSwitch.isChecked()){
            prefs.setReminderEnabled(!nightSwitch.isChecked());
            prefs.setAlarmEnabled(!darkThemeSwitch.isChecked());
        }
        else if (!checkPurchased()) {
            if(!nightSwitch.isChecked())
                nightSwitch.setChecked(true);
            if(!darkThemeSwitch.isChecked())
                darkThemeSwitch.setChecked(true);
        } else {
            prefs.setReminderEnabled(!nightSwitch.isChecked());
            prefs.setAlarmEnabled(!darkThemeSwitch.isChecked());
        }
        prefs.save();
        SyncAccountHelper.applySyncSettings(this);
        refreshProfile();
    }

    /**
     * The fragment is added to the back stack, which is what lets the onBackPressed calls in
     * onPinAction remove it again.
     */
    final void showPinFragment(boolean isUnset){
        PinFragment fragment;
        if(isUnset){
            fragment = PinFragment.newInstance(5);
        }else{
            fragment = PinFragment.newInstance(1);
        }

        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .add(R.id.fragmentContainer, fragment, "pin_fragment")
                .commit();
    }

    /**
     * Action 5 stores an empty token and leaves the fragment. Actions 1 and 6 refetch the current
     * user in the background, with PinHashFetchCallback taking the result, and pop the fragment at
     * once without waiting. Each onBackPressed also runs refreshProfile.
     */
    @Override
    public void onPinAction(int action) {
        if(action == 5){
            final AppPreferences prefs = AppPreferences.load(this);
            prefs.setToken("");
            prefs.save();
            onBackPressed();
        }
        // 6: creating turned into changing the PIN set on another device, and the PIN is set.
        if(action == 1 || action == 6){
            ParseUser.getCurrentUser().fetchInBackground(new PinHashFetchCallback(this));
            onBackPressed(); //back from fragment
        }
    }
}
