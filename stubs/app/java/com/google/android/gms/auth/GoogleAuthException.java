/*
 * Stand-in for Google Play services sign-in (stubs/): no host here has Google Play services, so
 * this hands the work on to Android's AccountManager. Only the members the app calls.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
