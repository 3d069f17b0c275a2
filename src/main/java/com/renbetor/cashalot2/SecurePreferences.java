package com.renbetor.cashalot2;

import android.content.Context;

/**
 * The app's encrypted preferences: the served com.securepreferences store under the app's package.
 */
public class SecurePreferences extends com.securepreferences.SecurePreferences {
//============================================================================================
    public SecurePreferences(Context context) {
        // Passes the context straight to the library store; this class adds no behaviour of its
        // own.
        super(context);
    }
//============================================================================================
}
