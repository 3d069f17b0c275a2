/*
 * Stores the application context in a static field when the process starts, so code with no
 * context of its own can reach it through getAppContext.
 */
package com.renbetor.cashalot2;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the helpers that have no context of their own.
 */
public class MyApplication extends Application {
//============================================================================================
    private static Context _context;
    //========================================================================================
    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getAppContext returns null if it is called before this Application's
        // onCreate has run.
        _context = getApplicationContext();
    }
    //========================================================================================
    public static Context getAppContext() {
        return _context;
    }
//============================================================================================
}
