/*
 * Gives the account manager an authenticator for the sync account that serves no requests.
 * addAccount and confirmCredentials return null. editProperties, getAuthToken, getAuthTokenLabel,
 * updateCredentials and hasFeatures throw UnsupportedOperationException.
 */
package me.mivanex.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator of the sync account. The account carries no credentials: it is added with
 * addAccountExplicitly after the Parse login, so every request here is unsupported.
 */
public class GenericAccountAuthenticator extends AbstractAccountAuthenticator {

    public GenericAccountAuthenticator(Context context, GenericAccountService service) {
        // Only the context reaches the base class; the service argument is not kept.
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        // Returns no bundle and never touches the response, so this method adds nothing.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        // Likewise returns null, and no credential check is made.
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        // The account holds no tokens, so any token request ends in an exception for its caller.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        // Credential updates fail the same way, because there are no credentials to change.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }
}
