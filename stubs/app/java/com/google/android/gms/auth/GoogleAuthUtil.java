/*
 * Stand-in for Google Play services sign-in (stubs/): no host here has Google Play services, so
 * this hands the work on to Android's AccountManager. Only the members the app calls.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /** Blocks: the token that the account's authenticator holds for the scope. */
    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        String token;
        try {
            // A token that needs the user's consent ends here as GoogleAuthException; Play
            // services throws UserRecoverableAuthException.
            token = AccountManager.get(context).blockingGetAuthToken(account, scope, true);
        } catch (OperationCanceledException | AuthenticatorException e) {
            throw new GoogleAuthException(e.getMessage());
        }
        if (token == null)
            throw new GoogleAuthException("No token for " + account.name);
        return token;
    }
}
