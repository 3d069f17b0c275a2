/*
 * Stand-in for Google Play services sign-in (stubs/): no host here has Google Play services, so
 * this hands the work on to Android's AccountManager. Only the members the app calls.
 */
package com.google.android.gms.auth;

import android.content.Intent;

/** A sign-in failure that the user can mend through the screen that getIntent opens. */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent _intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        _intent = intent;
    }

    public Intent getIntent() {
        return _intent;
    }
}
