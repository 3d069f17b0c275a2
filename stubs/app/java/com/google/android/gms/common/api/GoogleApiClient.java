/*
 * Stand-in for Google Play services sign-in (stubs/): no host here has Google Play services, so
 * this hands the work on to Android's AccountManager. Only the members the app calls.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
