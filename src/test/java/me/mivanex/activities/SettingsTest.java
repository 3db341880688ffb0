/*
 * Tests the settings screen for a signed-up user who is also the selected account and has a sync
 * account added. Each test opens a fresh SettingsActivity and clicks one row. It then checks
 * AppPreferences, the account manager, the Parse session or the next activity started from the
 * application. Dark theme and night mode need premium: without it a click opens the purchase
 * screen, and with it the flags are set and the screen restarts in the dark theme.
 */
package me.mivanex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import com.billing.BillingTestSupport;
import com.parse.ParseUser;

import me.mivanex.AppPreferences;
import me.mivanex.LocalServer;
import me.mivanex.R;
import me.mivanex.SyncAccountHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String userId;

    @Before
    public void signIn() throws Exception {
        // The user's object id serves as both the selected account and the name of the system
        // account checked later.
        userId = LocalServer.signUp().getObjectId();
        AppPreferences preferences = AppPreferences.load(context);
        preferences.setSelectedAccount(userId);
        preferences.save();
        // The system account must exist for the sync switch and logout tests to have something to
        // change.
        SyncAccountHelper.addSyncAccount(context, false);
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private Intent nextStarted() {
        // Reads from the application's shadow, so activities started from any context are seen;
        // each call takes the next one off the queue, or null if none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void syncCanBeTurnedOff() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.switchLayout).performClick();
        // Rebuilt from userId and the app's account type, so it matches the account added in
        // signIn.
        Account account = new Account(userId, "me.mivanex.account");
        assertFalse(AppPreferences.load(context).isSyncEnabled());
        assertFalse(ContentResolver.getSyncAutomatically(account, "me.mivanex.provider.NotePad"));
    }

    @Test
    public void darkThemeAndNightModeArePremium() throws Exception {
        SettingsActivity settings = open();
        // Opening the screen by itself starts no other activity.
        assertNull(nextStarted());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.enterPromoCode).getVisibility());
        settings.findViewById(R.id.darkThemeLayout).performClick();
        assertEquals(PurchaseInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The dark theme is kept under the alarm flag, and without premium it stays off.
        assertFalse(AppPreferences.load(context).isAlarmEnabled());

        BillingTestSupport.buyPremium();
        // Reopened so that the screen reads the new premium state.
        settings = open();
        assertEquals(View.GONE, settings.findViewById(R.id.enterPromoCode).getVisibility());
        settings.findViewById(R.id.nightModeLayout).performClick();
        // Night mode is kept under the reminder flag, and turning it on reveals its extra options.
        assertTrue(AppPreferences.load(context).isReminderEnabled());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.NightModeAdditionalLayout).getVisibility());
        settings.findViewById(R.id.darkThemeLayout).performClick();
        assertTrue(AppPreferences.load(context).isAlarmEnabled());

        // The screen restarts in the dark theme.
        Intent restart = nextStarted();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        // Built from the restart intent, so whatever that intent carries reaches the new screen.
        SettingsActivity dark = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        TypedValue titleColor = new TypedValue();
        dark.getTheme().resolveAttribute(R.attr.listTitleTextColor, titleColor, true);
        // The title colour attribute resolves to white only in the dark theme.
        assertEquals(context.getResources().getColor(R.color.white), titleColor.data);
    }

    @Test
    public void followOnTwitterOpensTheProfile() {
        Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example_notes"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.twitter.android";
        app.activityInfo.name = "ProfileActivity";
        // Registering an app for this exact intent makes it resolvable in the test's package
        // manager.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(twitter, app);

        open().findViewById(R.id.followOnTwitter).performClick();
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(twitter.getData(), started.getData());
    }

    @Test
    public void logOutRemovesTheAccountAndSignsOut() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.logoutLayout).performClick();
        // Logout removes every account of the app's type and clears the selected account to an
        // empty string.
        assertEquals(0, AccountManager.get(context).getAccountsByType("me.mivanex.account").length);
        assertEquals("", AppPreferences.load(context).getSelectedAccount());
        assertNull(ParseUser.getCurrentUser());
        assertTrue(settings.isFinishing());
    }
}
