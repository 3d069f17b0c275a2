/*
 * Receives a broadcast carrying a "referrer" string extra and stores it in SecurePreferences under
 * KEY_CAMPAIGN, replacing any earlier value. Exceptions are caught and only printed, so a failure
 * while storing does not propagate out of onReceive.
 */
package com.renbetor.cashalot2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

//============================================================================================
public class CampaignReceiver extends BroadcastReceiver {
//============================================================================================
    private static final String D_TAG = "CampaignReceiver";
    /**
     * Preference key under which the most recent referrer string is kept.
     */
    public static final String KEY_CAMPAIGN = "KEY_CAMPAIGN";
    //========================================================================================
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String referrer = intent.getStringExtra("referrer");
            Log.d(D_TAG, "CampaignReceiver: " + referrer);
            SecurePreferences preferences = new SecurePreferences(context);
            preferences.edit().putString(KEY_CAMPAIGN, referrer).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//============================================================================================
}
