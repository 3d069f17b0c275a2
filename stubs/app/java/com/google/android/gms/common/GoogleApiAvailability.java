/*
 * Stand-in for Google Play services sign-in (stubs/): no host here has Google Play services, so
 * this hands the work on to Android's AccountManager. Only the members the app calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability _instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return _instance;
    }

    /** A plain dialog telling of the error; closing it cancels, so requestCode gets no result. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        // Never null here; Play services gives null for SUCCESS.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
