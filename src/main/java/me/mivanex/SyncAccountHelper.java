/*
 * Creates, configures and removes the system account that syncs notes through the authority
 * me.mivanex.provider.NotePad, taking the account name and sync settings from AppPreferences.
 * addSyncAccount sets the account up once, and applySyncSettings re-applies the current settings.
 */
package me.mivanex;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import me.mivanex.account.GenericAccountService;

public class SyncAccountHelper {
    public static void addSyncAccount(Context context, boolean force) {
        AppPreferences preferences = AppPreferences.load(context);
        Account account = GenericAccountService.getAccount(preferences.getSelectedAccount());
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        // addAccountExplicitly returns false for an account that already exists, so only the first
        // call makes it syncable and schedules its periodic sync.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, "me.mivanex.provider.NotePad", 1);
            ContentResolver.setSyncAutomatically(account, "me.mivanex.provider.NotePad", true);
            int period = preferences.getSyncFrequency();
            ContentResolver.addPeriodicSync(account, "me.mivanex.provider.NotePad", new Bundle(), period);
        }

        if (force) {
            requestSyncNow(account);
        }
    }

    public static void applySyncSettings(Context context){
        AppPreferences preferences = AppPreferences.load(context);
        Account account = GenericAccountService.getAccount(preferences.getSelectedAccount());

        boolean syncEnabled = preferences.isSyncEnabled();
        ContentResolver.setIsSyncable(account, "me.mivanex.provider.NotePad", 1);
        // Automatic sync follows the stored flag, while the account stays syncable either way.
        ContentResolver.setSyncAutomatically(account, "me.mivanex.provider.NotePad", syncEnabled);
        int period = preferences.getSyncFrequency();//set the frequency of the background sync
        // Repeating this with the same account, authority and empty extras updates the existing
        // periodic sync's period rather than adding another.
        ContentResolver.addPeriodicSync(account, "me.mivanex.provider.NotePad", new Bundle(), period);
    }

    public static void requestSyncNow(Account account) {
        Bundle extras = new Bundle();
        // A manual request runs even with automatic sync off, and expedited moves it ahead of
        // queued syncs.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, "me.mivanex.provider.NotePad", extras);
    }

    public static void removeSyncAccount(Context context,String accountName) {
        Account account = GenericAccountService.getAccount(accountName);
        if(account!=null){
            // Syncing is switched off before removeAccount, whose asynchronous result is not
            // awaited.
            ContentResolver.setIsSyncable(account, "me.mivanex.provider.NotePad", 0);
            ContentResolver.setSyncAutomatically(account,"me.mivanex.provider.NotePad",false);
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            accountManager.removeAccount(account, null, null);
        }
    }

}
