/*
 * Hosts the account authenticator as a bound service. onCreate builds the authenticator, and
 * onBind returns its binder to whoever binds.
 */
package me.mivanex.account;

import android.accounts.Account;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class GenericAccountService extends Service {

    private GenericAccountAuthenticator authenticator;

    /**
     * Returns null for a null or empty name. Otherwise it returns an Account of the fixed
     * me.mivanex.account type.
     */
    public static Account getAccount(String accountName) {
        return TextUtils.isEmpty(accountName) ? null : new Account(accountName, "me.mivanex.account");
    }

    @Override
    public void onCreate() {
        authenticator = new GenericAccountAuthenticator(this, this);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
