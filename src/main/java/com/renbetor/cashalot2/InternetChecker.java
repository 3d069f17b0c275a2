/*
 * Lazily created singleton that reports whether the device has a connected active network, asking
 * the system ConnectivityManager through the application context.
 */
package com.renbetor.cashalot2;

import android.content.Context;
import android.net.ConnectivityManager;

//============================================================================================
public class InternetChecker {
//============================================================================================
    private static InternetChecker _instance;
    public static InternetChecker getInstance(){
        if (_instance == null)
            _instance = new InternetChecker();
        return _instance;
    }
    //========================================================================================
    public boolean isConnectionPresented() {
        ConnectivityManager cm =
                (ConnectivityManager)MyApplication.getAppContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline, so the result
        // is true only for a connected network.
        return cm != null && cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected();
    }
}
