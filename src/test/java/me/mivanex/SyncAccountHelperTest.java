/*
 * Drives SyncAccountHelper's add, apply and remove calls and inspects the result through
 * AccountManager and ContentResolver's sync settings. The selected account is saved to
 * AppPreferences first, and the helper is expected to create an account with that name and the
 * app's account type.
 */
package me.mivanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SyncAccountHelperTest {
    private static final String AUTHORITY = "me.mivanex.provider.NotePad";

    @Test
    public void theSyncAccountIsAddedConfiguredAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest must declare exactly one sync adapter service for this package.
        assertEquals(1, context.getPackageManager().queryIntentServices(
                new Intent("android.content.SyncAdapter").setPackage(context.getPackageName()), 0).size());
        AppPreferences preferences = AppPreferences.load(context);
        preferences.setSelectedAccount("user-1");
        preferences.save();
        Account account = new Account("user-1", "me.mivanex.account");

        // With true, the test expects the account to be added, marked syncable (1) with automatic
        // sync on, given a periodic sync of 43200, and to have exactly one sync request recorded.
        SyncAccountHelper.addSyncAccount(context, true);
        assertEquals(1, AccountManager.get(context).getAccountsByType("me.mivanex.account").length);
        assertEquals(1, ContentResolver.getIsSyncable(account, AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
        assertEquals(43200, ContentResolver.getPeriodicSyncs(account, AUTHORITY).get(0).period);
        assertEquals(1, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);

        preferences.setSyncEnabled(false);
        preferences.save();
        // applySyncSettings reads the saved preferences, so save() has to come before it. With
        // sync disabled it turns automatic sync off.
        SyncAccountHelper.applySyncSettings(context);
        assertFalse(ContentResolver.getSyncAutomatically(account, AUTHORITY));

        // Removing the account also leaves the authority unsyncable (0) for it.
        SyncAccountHelper.removeSyncAccount(context, "user-1");
        assertEquals(0, AccountManager.get(context).getAccountsByType("me.mivanex.account").length);
        assertEquals(0, ContentResolver.getIsSyncable(account, AUTHORITY));
    }
}
